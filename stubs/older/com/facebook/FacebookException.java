// Stand-in for the Facebook SDK 4 (com.facebook), whose served AARs would reach Facebook's
// servers at start and need an app id; sign-in and the Graph API are not rebuilt here.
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
