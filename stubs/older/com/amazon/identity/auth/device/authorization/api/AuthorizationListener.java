// Stand-in for the Login with Amazon SDK (com.amazon.identity.auth.device), which Maven Central
// does not serve. Only the members this app calls; sign-in is not rebuilt. The listener of an authorization, which the user may also cancel.
package com.amazon.identity.auth.device.authorization.api;

import android.os.Bundle;

import com.amazon.identity.auth.device.shared.APIListener;

public interface AuthorizationListener extends APIListener {
    void onCancel(Bundle cause);
}
