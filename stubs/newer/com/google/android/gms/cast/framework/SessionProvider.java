// Stand-in for the Cast framework (play-services-cast-framework), which needs Google Play services
// and a Cast device, neither of which is here: only the members this app calls. It is never
// connected and finds no route; the cast data classes (MediaInfo, MediaQueueItem, ...) are the
// served play-services-cast. A provider of sessions of another kind than Cast's (the app adds
// none).
package com.google.android.gms.cast.framework;

public abstract class SessionProvider {
}
