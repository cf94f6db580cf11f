// Stand-in for Google Play services (com.google.android.gms.common.api), only the members this app
// calls: Maven Central serves no play-services-plus or -cast of the support-library age, and the
// Plus stand-in needs a stand-in GoogleApiClient, which would clash with a served
// play-services-base, so these Play services classes are all stand-ins (nor is Play services on
// this machine). Sign-in is not rebuilt: the client never connects; connect() reports a failure
// (Play services missing, no resolution) to the failed listeners on the main thread, and
// blockingConnect() returns that failure.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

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

    private final List<OnConnectionFailedListener> mFailedListeners;

    private GoogleApiClient(Builder builder) {
        mFailedListeners = builder.mFailedListeners;
    }

    public void connect() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (OnConnectionFailedListener listener : new ArrayList<OnConnectionFailedListener>(mFailedListeners)) {
                    listener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
                }
            }
        });
    }

    public ConnectionResult blockingConnect() {
        return new ConnectionResult(ConnectionResult.SERVICE_MISSING);
    }

    public void disconnect() {
    }

    public boolean isConnected() {
        return false;
    }

    public boolean isConnecting() {
        return false;
    }

    public static final class Builder {
        private final List<OnConnectionFailedListener> mFailedListeners = new ArrayList<OnConnectionFailedListener>();

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            // never connects, so onConnected is never called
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
