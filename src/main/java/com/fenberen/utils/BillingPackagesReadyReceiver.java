/*
 * Reacts to a billing-packages broadcast on behalf of an activity that is held only weakly. When
 * the activity is gone the broadcast is ignored; otherwise the receiver may navigate and then
 * unregisters itself.
 */
package com.fenberen.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenberen.core.FenberenActivity;

import java.lang.ref.WeakReference;

// Sends the user back to the subscriptions screen once the billing packages have been
// received (if requested), then unregisters itself.
public class BillingPackagesReadyReceiver extends BroadcastReceiver{

    private static final String TAG = BillingPackagesReadyReceiver.class.getSimpleName();
    WeakReference<FenberenActivity> qActivityWeakReference;
    public boolean goBackToSubscriptionAfterLogin = false;

    /**
     * A null Boolean argument throws NullPointerException when it is unboxed into the field.
     */
    public BillingPackagesReadyReceiver(FenberenActivity fenberenActivity, Boolean goBackToSubscriptionAfterLogin){
        this.qActivityWeakReference = new WeakReference<FenberenActivity>(fenberenActivity);
        this.goBackToSubscriptionAfterLogin = goBackToSubscriptionAfterLogin;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra counts as not received, so no navigation happens.
        boolean packagesRetrieved = intent.getBooleanExtra("packagesReceived", false);

        if(qActivityWeakReference.get() != null){
            if(packagesRetrieved && goBackToSubscriptionAfterLogin){
                qActivityWeakReference.get().goBackToSubscriptionAfterLogin();
            }

            try {
                // Unregistering happens whether or not the packages arrived. An exception, such as
                // one for a receiver that is not registered with this activity, is only logged.
                qActivityWeakReference.get().unregisterReceiver(this);
            }catch(Exception e){
                Logging.logInfoIfEnabled(TAG,"Could not unregister receiver.  An exception has occured!", 5);
            }
        }

    }
}
