// Stand-in for the app's fork of the Cast Companion Library (com.fenberen.cast), which is not in
// this source tree: no Cast device or media router is here, so the Cast device layer is a plain
// stand-in (never connected, no route). Only the members the app calls, written from its callers.
// A Cast failure. Unchecked: VideoPlayingFragmentCast catches it next to the two checked cast
// exceptions around a call that declares only those.
package com.fenberen.cast.exceptions;

public class CastException extends RuntimeException {
    public CastException(String message) {
        super(message);
    }
}
