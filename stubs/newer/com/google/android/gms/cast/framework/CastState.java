// Stand-in for the Cast framework (play-services-cast-framework), which needs Google Play services
// and a Cast device, neither of which is here: only the members this app calls. It is never
// connected and finds no route; the cast data classes (MediaInfo, MediaQueueItem, ...) are the
// served play-services-cast. The cast states the app reads.
package com.google.android.gms.cast.framework;

public final class CastState {
    public static final int NO_DEVICES_AVAILABLE = 1;
    public static final int CONNECTED = 2;

    private CastState() {
    }
}
