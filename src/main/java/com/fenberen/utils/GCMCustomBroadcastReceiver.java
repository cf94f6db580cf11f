package com.fenberen.utils;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

/**
 * Routes incoming GCM push notifications to GCMIntentService.
 */
public class GCMCustomBroadcastReceiver extends GCMBroadcastReceiver{
	/**
	 * The base receiver starts the service named here. It is a plain string, so it must be kept
	 * equal to the service's fully qualified class name by hand.
	 */
	protected String getGCMIntentServiceClassName(Context context) {
        return "com.fenberen.services.GCMIntentService";
   }
}
