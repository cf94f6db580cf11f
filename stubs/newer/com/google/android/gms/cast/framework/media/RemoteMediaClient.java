// Stand-in for the Cast framework (play-services-cast-framework), which needs Google Play services
// and a Cast device, neither of which is here: only the members this app calls. It is never
// connected and finds no route; the cast data classes (MediaInfo, MediaQueueItem, ...) are the
// served play-services-cast. The media control of a Cast session (none starts here).
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaQueueItem;

import org.json.JSONObject;

public abstract class RemoteMediaClient {
    public abstract void queueLoad(MediaQueueItem[] items, int startIndex, int repeatMode, JSONObject customData);

    public abstract void stop();

    public abstract MediaQueueItem getCurrentItem();

    public abstract void registerCallback(Callback callback);

    public abstract void unregisterCallback(Callback callback);

    public abstract static class Callback {
        public void onStatusUpdated() {
        }
    }
}
