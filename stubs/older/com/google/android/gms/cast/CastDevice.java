// Stand-in for the Cast part of Google Play services (com.google.android.gms.cast): the served
// play-services-cast AARs need AndroidX or a newer support library than this module's, and no
// Cast device is here. A Cast device a consumer hears of (never, with no device here).
package com.google.android.gms.cast;

public final class CastDevice {
    private final String mDeviceId;
    private final String mFriendlyName;

    public CastDevice(String deviceId, String friendlyName) {
        mDeviceId = deviceId;
        mFriendlyName = friendlyName;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getFriendlyName() {
        return mFriendlyName;
    }
}
