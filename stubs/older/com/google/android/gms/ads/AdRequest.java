// Stand-in for Google Play services (com.google.android.gms.ads), only the members this app calls:
// Maven Central serves no play-services-plus or -cast of the support-library age, and the Plus
// stand-in needs a stand-in GoogleApiClient, which would clash with a served play-services-base, so
// these Play services classes are all stand-ins (nor is Play services on this machine). Ads are not
// rebuilt: a request carries nothing.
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
