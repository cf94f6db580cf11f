// Stand-in for the app's fork of the Cast Companion Library (com.fenberen.cast), which is not in
// this source tree: no Cast device or media router is here, so the Cast device layer is a plain
// stand-in (never connected, no route). Only the members the app calls, written from its callers.
// The Cast events a screen can listen to.
package com.fenberen.cast.callbacks;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.CastDevice;

public interface IVideoCastConsumer {
    void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId, boolean wasLaunched);

    void onApplicationDisconnected(int errorCode);

    void onCastAvailabilityChanged(boolean castPresent);

    void onConnectionSuspended(int cause);

    void onConnectivityRecovered();

    void onDeviceSelected(CastDevice device);

    void onDisconnected();

    void onFailed(int resourceId, int statusCode);

    void onRemoteMediaPlayerMetadataUpdated();

    void onRemoteMediaPlayerStatusUpdated();
}
