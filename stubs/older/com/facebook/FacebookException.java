// Stand-in for the Facebook SDK 4 (com.facebook): the served 4.x AARs (support library) need an
// app id and call Facebook's servers as soon as they start, and sign-in and the Graph API are not
// rebuilt here, so this is a plain stand-in with only the members this app calls.
// The SDK's exception type.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException() {
        super();
    }

    public FacebookException(String message) {
        super(message);
    }
}
