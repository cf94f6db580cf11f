// Stand-in for Google Play services (com.google.android.gms.auth), only the members this app
// calls: Maven Central serves no play-services-plus or -cast of the support-library age, and the
// Plus stand-in needs a stand-in GoogleApiClient, which would clash with a served
// play-services-base, so these Play services classes are all stand-ins (nor is Play services on
// this machine).
// A token is granted for a Google account on the device (AccountManager, type com.google): made
// from the account and scope, so one account always gets the same token; any other account name
// fails with GoogleAuthException. Invalidating a token has nothing to forget.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class GoogleAuthUtil {

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        for (Account account : AccountManager.get(context).getAccountsByType("com.google")) {
            if (account.name.equals(accountName)) {
                return "gp-" + UUID.nameUUIDFromBytes((accountName + " " + scope).getBytes(StandardCharsets.UTF_8));
            }
        }
        throw new GoogleAuthException("not signed in: no Google account " + accountName + " on this device");
    }

    public static void invalidateToken(Context context, String token) {
    }
}
