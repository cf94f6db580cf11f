// Stand-in for the Facebook SDK 4 (com.facebook), whose served AARs would reach Facebook's
// servers at start and need an app id; sign-in and the Graph API are not rebuilt here.
// The callback of a login or other SDK operation.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
