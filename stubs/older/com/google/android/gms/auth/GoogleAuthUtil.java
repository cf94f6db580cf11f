// Stand-in for the auth part of Google Play services (com.google.android.gms.auth), which is not
// on this machine: only the members this app calls. Sign-in is not rebuilt: no account is signed
// in, so a token request fails with GoogleAuthException; invalidating a token has nothing to do.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        throw new GoogleAuthException("not signed in: no Google account on this device");
    }

    public static void invalidateToken(Context context, String token) {
    }
}
