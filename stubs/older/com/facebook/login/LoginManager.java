// Stand-in for the Facebook SDK 4 (com.facebook): the served 4.x AARs (support library) need an
// app id and call Facebook's servers as soon as they start, and sign-in and the Graph API are not
// rebuilt here, so this is a plain stand-in with only the members this app calls.
// No Facebook app or login page is here: a login succeeds only
// when a caller has handed in a current AccessToken (AccessToken.setCurrentAccessToken) that holds
// every permission asked for; otherwise the registered callback hears onCancel. Either answer
// comes on the main thread, as after the real login activity.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.GraphResponse;
import com.facebook.Profile;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class LoginManager {

    private static LoginManager sInstance;

    private CallbackManager.Impl mCallbackManager;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        if (callbackManager instanceof CallbackManager.Impl) {
            mCallbackManager = (CallbackManager.Impl) callbackManager;
            mCallbackManager.loginCallback = callback;
        }
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions);
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        logIn(permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions);
    }

    public void logInWithPublishPermissions(Fragment fragment, Collection<String> permissions) {
        logIn(permissions);
    }

    /** Logs in again to recover from a Graph error: as a login with no new permissions. */
    public void resolveError(Activity activity, GraphResponse response) {
        logIn(Collections.<String>emptySet());
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    private void logIn(Collection<String> permissions) {
        final FacebookCallback<LoginResult> callback = mCallbackManager == null ? null : mCallbackManager.loginCallback;
        if (callback == null) {
            return;
        }
        final AccessToken token = AccessToken.getCurrentAccessToken();
        final Set<String> asked = permissions == null ? Collections.<String>emptySet() : new HashSet<String>(permissions);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (token != null && !token.isExpired() && token.getPermissions().containsAll(asked)) {
                    callback.onSuccess(new LoginResult(token, asked, Collections.<String>emptySet()));
                } else {
                    callback.onCancel();
                }
            }
        });
    }
}
