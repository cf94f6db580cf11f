// Stand-in for the app's fork of the Cast Companion Library (com.fenberen.cast), which is not in
// this source tree: no Cast device or media router is here, so the Cast device layer is a plain
// stand-in (never connected, no route). Only the members the app calls, written from its callers.
// What the Cast controls report: play/pause clicks, seek-bar moves, configuration changes.
package com.fenberen.cast.player;

import android.view.View;
import android.widget.SeekBar;

import com.fenberen.cast.exceptions.NoConnectionException;
import com.fenberen.cast.exceptions.TransientNetworkDisconnectionException;

public interface OnVideoCastControllerListener extends SeekBar.OnSeekBarChangeListener {
    void onPlayPauseClicked(View v) throws TransientNetworkDisconnectionException, NoConnectionException;

    void onConfigurationChanged();
}
