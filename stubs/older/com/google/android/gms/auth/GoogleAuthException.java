// Stand-in for the auth part of Google Play services (com.google.android.gms.auth), which is not
// on this machine: the failure of a token request.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
