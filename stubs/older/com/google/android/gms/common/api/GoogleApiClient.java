// Stand-in for Google Play services (com.google.android.gms.common.api), only the members this app
// calls: Maven Central serves no play-services-plus or -cast of the support-library age, and the
// Plus stand-in needs a stand-in GoogleApiClient, which would clash with a served
// play-services-base, so these Play services classes are all stand-ins (nor is Play services on
// this machine).
// connect() signs in with the device's Google account (the first account of type com.google in
// the AccountManager): it reports onConnected, or a failure without resolution when Play services
// are missing or the device holds no Google account; listeners hear on the main thread.
// getAccountName() (not a member of the real client) tells the Plus stand-in which account that is.
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context mContext;
    private final List<ConnectionCallbacks> mCallbacks;
    private final List<OnConnectionFailedListener> mFailedListeners;
    private String mAccountName;
    private boolean mConnecting;

    private GoogleApiClient(Builder builder) {
        mContext = builder.mContext;
        mCallbacks = builder.mCallbacks;
        mFailedListeners = builder.mFailedListeners;
    }

    /** SUCCESS with the device's Google account, else why not. */
    private int signIn() {
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext) != ConnectionResult.SUCCESS) {
            return ConnectionResult.SERVICE_MISSING;
        }
        Account[] accounts = AccountManager.get(mContext).getAccountsByType("com.google");
        if (accounts.length == 0) {
            return ConnectionResult.SIGN_IN_REQUIRED;
        }
        mAccountName = accounts[0].name;
        return ConnectionResult.SUCCESS;
    }

    public void connect() {
        mConnecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mConnecting = false;
                int status = signIn();
                if (status == ConnectionResult.SUCCESS) {
                    for (ConnectionCallbacks callbacks : new ArrayList<ConnectionCallbacks>(mCallbacks)) {
                        callbacks.onConnected(null);
                    }
                } else {
                    for (OnConnectionFailedListener listener : new ArrayList<OnConnectionFailedListener>(mFailedListeners)) {
                        listener.onConnectionFailed(new ConnectionResult(status));
                    }
                }
            }
        });
    }

    public ConnectionResult blockingConnect() {
        return new ConnectionResult(signIn());
    }

    public void disconnect() {
        mAccountName = null;
        mConnecting = false;
    }

    public boolean isConnected() {
        return mAccountName != null;
    }

    public boolean isConnecting() {
        return mConnecting;
    }

    public String getAccountName() {
        return mAccountName;
    }

    public static final class Builder {
        private final Context mContext;
        private final List<ConnectionCallbacks> mCallbacks = new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> mFailedListeners = new ArrayList<OnConnectionFailedListener>();

        public Builder(Context context) {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            mFailedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
