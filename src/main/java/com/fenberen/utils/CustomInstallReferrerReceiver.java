/*
 * Passes each install-referrer broadcast on, in a fixed order, to the Yozio, Google Analytics and
 * MobileAppTracker receivers, with a fresh instance of each for every broadcast.
 */
package com.fenberen.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.apps.analytics.AnalyticsReceiver;
import com.mobileapptracker.Tracker;
import com.yozio.android.YozioReferrerReceiver;

public class CustomInstallReferrerReceiver extends BroadcastReceiver {
	private static final String TAG = CustomInstallReferrerReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {

		Logging.logInfoIfEnabled(TAG, "onReceive :: Calling the YozioReferrerReceiver....", 4);
		// An exception thrown here stops the later receivers from being called.
		new YozioReferrerReceiver().onReceive(context,intent);

		Logging.logInfoIfEnabled(TAG, "onReceive :: Calling the AnalyticsReceiver....", 4);
		new AnalyticsReceiver().onReceive(context,intent);

		Logging.logInfoIfEnabled(TAG, "onReceive :: Calling the HasOffers Tracker....", 4);
		new Tracker().onReceive(context, intent);
	}
}
