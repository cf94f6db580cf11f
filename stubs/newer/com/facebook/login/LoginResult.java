// Stand-in for the Facebook login SDK: the served SDK (16.x) calls Facebook's servers as soon as it is
// initialised (app settings, gatekeepers) and its LoginButton can't be inflated before that, so this is a
// plain stand-in with only the members this app calls. It signs nobody in.
package com.facebook.login;

import com.facebook.AccessToken;

public final class LoginResult {
    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
