// Stand-in for Google Play services (com.google.android.gms.auth), only the members this app calls:
// Maven Central serves no play-services-plus or -cast of the support-library age, and the Plus
// stand-in needs a stand-in GoogleApiClient, which would clash with a served play-services-base, so
// these Play services classes are all stand-ins (nor is Play services on this machine). Sign-in is
// not rebuilt: no account is signed in, so a token request fails with GoogleAuthException;
// invalidating a token has nothing to do.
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
