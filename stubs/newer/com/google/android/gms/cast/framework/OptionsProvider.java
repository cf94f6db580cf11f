// Stand-in for the Cast framework (play-services-cast-framework), which needs Google Play services
// and a Cast device, neither of which is here: only the members this app calls. It is never
// connected and finds no route; the cast data classes (MediaInfo, MediaQueueItem, ...) are the
// served play-services-cast. The app's options, found through the manifest (CastContext).
package com.google.android.gms.cast.framework;

import android.content.Context;

import java.util.List;

public interface OptionsProvider {
    CastOptions getCastOptions(Context context);

    List<SessionProvider> getAdditionalSessionProviders(Context context);
}
