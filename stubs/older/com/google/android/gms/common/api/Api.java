// Stand-in for Google Play services (com.google.android.gms.common.api), which is not on this
// machine: an API a GoogleApiClient is built with (here only its name).
package com.google.android.gms.common.api;

public final class Api {
    private final String mName;

    public Api(String name) {
        mName = name;
    }
}
