// Stand-in for the Facebook SDK 4 (com.facebook), whose served AARs would reach Facebook's
// servers at start and need an app id; sign-in and the Graph API are not rebuilt here.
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
