// Stand-in for the Google Mobile Ads part of Google Play services (com.google.android.gms.ads),
// which is not on this machine: only the members this app calls. Ads are not rebuilt: a request
// carries nothing.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
