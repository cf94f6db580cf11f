// Stand-in for Google Play services (com.google.android.gms.plus), only the members this app
// calls: Maven Central serves no play-services-plus or -cast of the support-library age, and the
// Plus stand-in needs a stand-in GoogleApiClient, which would clash with a served
// play-services-base, so these Play services classes are all stand-ins (nor is Play services on
// this machine).
// The signed-in account is the one the client connected with; its person carries an id made from
// the account name. Revoking access disconnects the client: it succeeds only while connected.
package com.google.android.gms.plus;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.Person;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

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
            return client == null ? null : client.getAccountName();
        }

        public void clearDefaultAccount(GoogleApiClient client) {
        }

        public PendingResult<Status> revokeAccessAndDisconnect(GoogleApiClient client) {
            boolean connected = client != null && client.isConnected();
            if (client != null) {
                client.disconnect();
            }
            return new PendingResult<Status>(new Status(connected ? ConnectionResult.SUCCESS : ConnectionResult.SIGN_IN_REQUIRED));
        }
    }

    public static final class People {
        private People() {
        }

        public Person getCurrentPerson(GoogleApiClient client) {
            final String name = client == null ? null : client.getAccountName();
            if (name == null) {
                return null;
            }
            return new Person() {
                @Override
                public String getId() {
                    return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString();
                }

                @Override
                public String getDisplayName() {
                    return name.contains("@") ? name.substring(0, name.indexOf('@')) : name;
                }
            };
        }
    }
}
