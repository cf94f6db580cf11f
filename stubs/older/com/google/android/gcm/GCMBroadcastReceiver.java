// Stand-in for the GCM client helper jar (com.google.android.gcm), which no Maven repository serves:
// only the members this app calls. The receiver hands each GCM broadcast it gets to the intent
// service named by getGCMIntentServiceClassName, as the app's subclass expects.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        Intent service = new Intent(intent);
        service.setClassName(context, getGCMIntentServiceClassName(context));
        context.startService(service);
        if (isOrderedBroadcast()) {
            setResult(android.app.Activity.RESULT_OK, null, null);
        }
    }

    protected String getGCMIntentServiceClassName(Context context) {
        return context.getPackageName() + ".GCMIntentService";
    }
}
