// Stand-in for the HasOffers MobileAppTracker SDK (com.mobileapptracker), which no Maven
// repository serves: only the member this app calls. Tracking is not rebuilt: the install referrer
// broadcast is accepted and dropped.
package com.mobileapptracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Tracker extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
