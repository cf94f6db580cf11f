// Stand-in for the Login with Amazon SDK (com.amazon.identity.auth.device), which Maven Central
// does not serve. Only the members this app calls; sign-in is not rebuilt. The error of an authorization call.
package com.amazon.identity.auth.device;

public class AuthError extends Exception {
    public AuthError(String message) {
        super(message);
    }
}
