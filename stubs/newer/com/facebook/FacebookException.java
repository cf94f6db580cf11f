// Stand-in for the Facebook login SDK: the served SDK (16.x) calls Facebook's servers as soon as it is
// initialised (app settings, gatekeepers) and its LoginButton can't be inflated before that, so this is a
// plain stand-in with only the members this app calls. It signs nobody in.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
