// Stand-in for the Login with Amazon SDK (com.amazon.identity.auth.device), which Maven Central
// does not serve. Only the members this app calls; sign-in is not rebuilt.
// The Amazon account is the device's (the first AccountManager account of type
// com.amazon.account): authorize grants a token made from that account and the scopes, and is
// cancelled where the device holds none. A token may also be handed in (under
// AuthzConstants.BUNDLE_KEY.TOKEN in the options of the constructor). getToken answers with the
// token held, or with no token ("not authorized yet"); clearing forgets the token. Listeners hear
// on the main thread.
package com.amazon.identity.auth.device.authorization.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amazon.identity.auth.device.shared.APIListener;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class AmazonAuthorizationManager {

    private final Context mContext;
    private String mToken;

    public AmazonAuthorizationManager(Context context, Bundle options) {
        mContext = context;
        mToken = options == null ? null : options.getString(AuthzConstants.BUNDLE_KEY.TOKEN.val);
    }

    public Future<Bundle> authorize(String[] scopes, Bundle options, final AuthorizationListener listener) {
        Account[] accounts = AccountManager.get(mContext).getAccountsByType("com.amazon.account");
        if (mToken == null && accounts.length > 0) {
            mToken = "amzn-" + UUID.nameUUIDFromBytes((accounts[0].name + " " + Arrays.toString(scopes)).getBytes(StandardCharsets.UTF_8));
        }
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
