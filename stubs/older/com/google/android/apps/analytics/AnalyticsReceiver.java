// Stand-in for the Google Analytics SDK v1 (com.google.android.apps.analytics), which no Maven
// repository serves: only the member this app calls. Analytics are not rebuilt: the install
// referrer broadcast is accepted and dropped.
package com.google.android.apps.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AnalyticsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
