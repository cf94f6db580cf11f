// Stand-in for Google Play services (com.google.android.gms.cast), only the members this app calls:
// Maven Central serves no play-services-plus or -cast of the support-library age, and the Plus
// stand-in needs a stand-in GoogleApiClient, which would clash with a served play-services-base, so
// these Play services classes are all stand-ins (nor is Play services on this machine). The player
// states and idle reasons this app compares with.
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
