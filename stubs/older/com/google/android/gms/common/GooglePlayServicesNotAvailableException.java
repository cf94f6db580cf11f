// Stand-in for Google Play services (com.google.android.gms.common), only the members this app
// calls: Maven Central serves no play-services-plus or -cast of the support-library age, and the
// Plus stand-in needs a stand-in GoogleApiClient, which would clash with a served
// play-services-base, so these Play services classes are all stand-ins (nor is Play services on
// this machine). Thrown where Play services are needed and missing.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
    public final int errorCode;

    public GooglePlayServicesNotAvailableException(int errorCode) {
        this.errorCode = errorCode;
    }
}
