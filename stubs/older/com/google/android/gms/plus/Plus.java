// Stand-in for Google Play services (com.google.android.gms.plus), only the members this app calls:
// Maven Central serves no play-services-plus or -cast of the support-library age, and the Plus
// stand-in needs a stand-in GoogleApiClient, which would clash with a served play-services-base, so
// these Play services classes are all stand-ins (nor is Play services on this machine). Sign-in is
// not rebuilt (and the Google+ service is gone): a client is never connected, so there is no
// account name and no current person, and revoking access reports "sign-in required".
package com.google.android.gms.plus;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {

    public static final Api API = new Api("Plus.API");
    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");

    public static final Account AccountApi = new Account();
    public static final People PeopleApi = new People();

    private Plus() {
    }

    public static final class Account {
        private Account() {
        }

        public String getAccountName(GoogleApiClient client) {
            return null;
        }

        public void clearDefaultAccount(GoogleApiClient client) {
        }

        public PendingResult<Status> revokeAccessAndDisconnect(GoogleApiClient client) {
            if (client != null) {
                client.disconnect();
            }
            return new PendingResult<Status>(new Status(ConnectionResult.SIGN_IN_REQUIRED));
        }
    }

    public static final class People {
        private People() {
        }

        public Person getCurrentPerson(GoogleApiClient client) {
            return null;
        }
    }
}
