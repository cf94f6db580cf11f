// Stand-in for the Login with Amazon SDK (com.amazon.identity.auth.device), which Maven Central
// does not serve. Only the members this app calls; sign-in is not rebuilt. The listener of a token or sign-out call.
package com.amazon.identity.auth.device.shared;

import android.os.Bundle;

import com.amazon.identity.auth.device.AuthError;

public interface APIListener {
    void onSuccess(Bundle result);

    void onError(AuthError error);
}
