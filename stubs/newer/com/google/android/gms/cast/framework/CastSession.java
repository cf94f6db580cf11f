// Stand-in for the Cast framework (play-services-cast-framework), which needs Google Play services
// and a Cast device, neither of which is here: only the members this app calls. It is never
// connected and finds no route; the cast data classes (MediaInfo, MediaQueueItem, ...) are the
// served play-services-cast. A Cast session (none starts here).
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public abstract class CastSession extends Session {
    public abstract RemoteMediaClient getRemoteMediaClient();
}
