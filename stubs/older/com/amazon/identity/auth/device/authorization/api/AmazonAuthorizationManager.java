// Stand-in for the Login with Amazon SDK (com.amazon.identity.auth.device), which Maven Central
// does not serve. Only the members this app calls; sign-in is not rebuilt.
// No Amazon account can sign in here: the manager holds a token only when a caller hands one in
// (under AuthzConstants.BUNDLE_KEY.TOKEN in the options of the constructor). getToken answers
// with that token, or with no token ("not authorized yet"); authorize is cancelled by the user
// unless a token is held; clearing forgets the token. Listeners hear on the main thread.
package com.amazon.identity.auth.device.authorization.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amazon.identity.auth.device.shared.APIListener;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class AmazonAuthorizationManager {

    private String mToken;

    public AmazonAuthorizationManager(Context context, Bundle options) {
        mToken = options == null ? null : options.getString(AuthzConstants.BUNDLE_KEY.TOKEN.val);
    }

    public Future<Bundle> authorize(String[] scopes, Bundle options, final AuthorizationListener listener) {
        final Bundle result = tokenBundle();
        post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (result.containsKey(AuthzConstants.BUNDLE_KEY.TOKEN.val)) {
                    listener.onSuccess(result);
                } else {
                    listener.onCancel(new Bundle());
                }
            }
        });
        return done(result);
    }

    public Future<Bundle> getToken(String[] scopes, final APIListener listener) {
        final Bundle result = tokenBundle();
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(result);
                }
            });
        }
        return done(result);
    }

    public Future<Bundle> clearAuthorizationState(final APIListener listener) {
        mToken = null;
        final Bundle result = new Bundle();
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(result);
                }
            });
        }
        return done(result);
    }

    private Bundle tokenBundle() {
        Bundle bundle = new Bundle();
        if (mToken != null) {
            bundle.putString(AuthzConstants.BUNDLE_KEY.TOKEN.val, mToken);
        }
        return bundle;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static Future<Bundle> done(Bundle result) {
        FutureTask<Bundle> task = new FutureTask<Bundle>(new Runnable() {
            @Override
            public void run() {
            }
        }, result);
        task.run();
        return task;
    }
}
