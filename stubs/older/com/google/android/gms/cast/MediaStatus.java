// Stand-in for the Cast part of Google Play services (com.google.android.gms.cast): the served
// play-services-cast AARs need AndroidX or a newer support library than this module's, and no
// Cast device is here. The player states and idle reasons this app compares with.
package com.google.android.gms.cast;

public final class MediaStatus {
    public static final int PLAYER_STATE_UNKNOWN = 0;
    public static final int PLAYER_STATE_IDLE = 1;
    public static final int PLAYER_STATE_PLAYING = 2;
    public static final int PLAYER_STATE_PAUSED = 3;
    public static final int PLAYER_STATE_BUFFERING = 4;

    public static final int IDLE_REASON_NONE = 0;
    public static final int IDLE_REASON_FINISHED = 1;
    public static final int IDLE_REASON_CANCELED = 2;
    public static final int IDLE_REASON_INTERRUPTED = 3;
    public static final int IDLE_REASON_ERROR = 4;

    private MediaStatus() {
    }
}
