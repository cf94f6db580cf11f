// Stand-in for Google Play services (com.google.android.gms.common), which is not on this machine:
// thrown where Play services are needed and missing.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
    public final int errorCode;

    public GooglePlayServicesNotAvailableException(int errorCode) {
        this.errorCode = errorCode;
    }
}
