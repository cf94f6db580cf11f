// Stand-in for the Facebook SDK 4 (com.facebook): the served 4.x AARs (support library) need an
// app id and call Facebook's servers as soon as they start, and sign-in and the Graph API are not
// rebuilt here, so this is a plain stand-in with only the members this app calls.
// Hears of each change of the current AccessToken while it is tracking (from construction on).
package com.facebook;

public abstract class AccessTokenTracker {

    private boolean mTracking;

    public AccessTokenTracker() {
        startTracking();
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void startTracking() {
        synchronized (AccessToken.class) {
            if (!mTracking) {
                AccessToken.TRACKERS.add(this);
                mTracking = true;
            }
        }
    }

    public void stopTracking() {
        synchronized (AccessToken.class) {
            AccessToken.TRACKERS.remove(this);
            mTracking = false;
        }
    }

    public boolean isTracking() {
        return mTracking;
    }
}
