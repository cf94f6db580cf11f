// Stand-in for the Facebook login SDK: the served SDK (16.x) calls Facebook's servers as soon as it is
// initialised (app settings, gatekeepers) and its LoginButton can't be inflated before that, so this is a
// plain stand-in with only the members this app calls. It signs nobody in.
package com.facebook;

import java.util.Set;

public final class AccessToken {
    private final String token;
    private final Set<String> permissions;

    public AccessToken(String token, Set<String> permissions) {
        this.token = token;
        this.permissions = permissions;
    }

    public String getToken() {
        return token;
    }

    public Set<String> getPermissions() {
        return permissions;
    }
}
