// Stand-in for the Cast framework (play-services-cast-framework), which needs Google Play services
// and a Cast device, neither of which is here: only the members this app calls. It is never
// connected and finds no route; the cast data classes (MediaInfo, MediaQueueItem, ...) are the
// served play-services-cast.
package com.google.android.gms.cast.framework;

public interface SessionManagerListener<T extends Session> {
    void onSessionStarting(T session);

    void onSessionStarted(T session, String sessionId);

    void onSessionStartFailed(T session, int error);

    void onSessionEnding(T session);

    void onSessionEnded(T session, int error);

    void onSessionResuming(T session, String sessionId);

    void onSessionResumed(T session, boolean wasSuspended);

    void onSessionResumeFailed(T session, int error);

    void onSessionSuspended(T session, int reason);
}
