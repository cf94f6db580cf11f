// Stand-in for the Yozio SDK (com.yozio.android), which no Maven repository serves: only the
// members this app calls. It keeps the install referrer of an INSTALL_REFERRER broadcast, which
// Yozio.getInstallMetaDataAsHash then reads.
package com.yozio.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class YozioReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent == null ? null : intent.getStringExtra("referrer");
        if (referrer != null) {
            context.getSharedPreferences(Yozio.PREFERENCES, Context.MODE_PRIVATE).edit()
                    .putString(Yozio.PROPERTY_REFERRER, referrer).apply();
        }
    }
}
