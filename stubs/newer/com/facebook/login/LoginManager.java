// Stand-in for the Facebook login SDK: the served SDK (16.x) calls Facebook's servers as soon as it is
// initialised (app settings, gatekeepers) and its LoginButton can't be inflated before that, so this is a
// plain stand-in with only the members this app calls. Its sign-in asks an activity for the token
// (LoginManager.LOGIN_ACTION; this build has none, so whatever answers it stands in for Facebook).
package com.facebook.login;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/**
 * Sign-in: an activity for result with LOGIN_ACTION; it answers RESULT_OK with the access token
 * and the granted permissions in EXTRA_ACCESS_TOKEN and EXTRA_PERMISSIONS. With no such activity,
 * the sign-in ends at once in onError of the registered callback.
 */
public class LoginManager {
    public static final String LOGIN_ACTION = "com.facebook.stand_in.LOGIN";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final int REQUEST_CODE = 0xface;

    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
        ((CallbackManager.Impl) callbackManager).registerCallback(REQUEST_CODE, (resultCode, data) -> onResult(resultCode, data, callback));
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        Intent intent = new Intent(LOGIN_ACTION).putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        try {
            fragment.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                callback.onError(new FacebookException("Facebook sign-in is not available in this build"));
            }
        }
    }

    private static void onResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        String token = data == null ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN);
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else if (token == null) {
            callback.onError(new FacebookException("Facebook sign-in failed"));
        } else {
            List<String> granted = data.getStringArrayListExtra(EXTRA_PERMISSIONS);
            callback.onSuccess(new LoginResult(new AccessToken(token, new HashSet<>(granted == null ? new ArrayList<>() : granted))));
        }
    }

    public void logOut() {
    }
}
