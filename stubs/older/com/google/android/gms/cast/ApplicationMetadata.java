// Stand-in for the Cast part of Google Play services (com.google.android.gms.cast): the served
// play-services-cast AARs need AndroidX or a newer support library than this module's, and no
// Cast device is here. The receiver application a Cast consumer hears of (never, with no device here).
package com.google.android.gms.cast;

public final class ApplicationMetadata {
    private final String mApplicationId;
    private final String mName;

    public ApplicationMetadata(String applicationId, String name) {
        mApplicationId = applicationId;
        mName = name;
    }

    public String getApplicationId() {
        return mApplicationId;
    }

    public String getName() {
        return mName;
    }
}
