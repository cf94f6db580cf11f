// Stand-in for the app's fork of the Cast Companion Library (com.fenberen.cast), which is not in
// this source tree: no Cast device or media router is here, so the Cast device layer is a plain
// stand-in (never connected, no route). Only the members the app calls, written from its callers.
// The controls of a screen that shows Cast playback.
package com.fenberen.cast.player;

import android.graphics.Bitmap;

public interface IVideoCastController {
    void setImage(Bitmap bitmap);

    void setLine1(String text);

    void setLine2(String text);

    void setPlaybackStatus(int state);

    void setStreamType(int streamType);

    void showLoading(boolean visible);

    void updateSeekbar(int position, int duration);

    void updateControllersStatus(boolean enabled);

    void adjustControllersForLiveStream(boolean isLive);

    void closeActivity();

    void setOnVideoCastControllerChangedListener(OnVideoCastControllerListener listener);
}
