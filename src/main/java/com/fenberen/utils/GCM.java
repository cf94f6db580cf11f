package com.fenberen.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenberen.core.FenberenApplication;
import com.google.android.gcm.GCMRegistrar;

import java.util.HashMap;

/**
 * Push notifications (Google Cloud Messaging): asks for and drops the device's registration, and
 * reads the deep-link parameters that a notification carries.
 */
public class GCM {
	private static final String TAG = GCM.class.getSimpleName();

	/** The same placeholder sender as GCMIntentService's. */
	static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	/** Broadcast of a GCM message or error, with the text under EXTRA_MESSAGE (see SettingsFragment). */
	public static final String DISPLAY_MESSAGE_ACTION = "com.google.android.gcm.demo.app.DISPLAY_MESSAGE";
	public static final String EXTRA_MESSAGE = "message";

	/** The user's answer to the push opt-in; true until the user says no. */
	static final String USER_NOTIFICATION_PREF = "gcmUserNotificationPref";

	/** Set when this device cannot use GCM (no Play Store). */
	public static boolean notificationServiceUnavailable = false;

	public static void displayMessage(Context context, String message) {
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}

	/**
	 * @return whether the user should be asked to (and may) register: the service is there, the
	 *         user has not said no, and the device is not registered yet
	 */
	public static boolean checkAskUser(Context context) {
		return !notificationServiceUnavailable
				&& FenberenApplication.Fenberen.getSharedPrefs().getBoolean(USER_NOTIFICATION_PREF, true)
				&& !checkRegistrationComplete(context);
	}

	/**
	 * @return whether the device is registered with GCM and that registration is on the server
	 */
	public static boolean checkRegistrationComplete(Context context) {
		return GCMRegistrar.getRegistrationId(context).length() > 0 && GCMRegistrar.isRegisteredOnServer(context);
	}

	/**
	 * Registers the device with GCM; GCMIntentService.onRegistered then sends the id to the
	 * server. A device that is registered with GCM but not on the server sends its id again.
	 */
	public static void registerGCM(Activity activity) {
		try {
			GCMRegistrar.checkDevice(activity);
		} catch (RuntimeException e) {
			Logging.logInfoIfEnabled(TAG, "registerGCM :: " + e.getMessage(), Log.WARN);
			notificationServiceUnavailable = true;
			// Settings waits for an answer (GCMIntentService's error id for a device without GCM).
			displayMessage(activity, "PHONE_REGISTRATION_ERROR");
			return;
		}
		String registrationId = GCMRegistrar.getRegistrationId(activity);
		if (registrationId.length() == 0) {
			GCMRegistrar.register(activity, SENDER_ID);
		} else if (!GCMRegistrar.isRegisteredOnServer(activity)) {
			new SetPushId(registrationId, true).execute();
		}
	}

	/**
	 * Drops the GCM registration; GCMIntentService.onUnregistered then clears it on the server.
	 */
	public static void unregisterGCM(Activity activity) {
		if (GCMRegistrar.getRegistrationId(activity).length() > 0) {
			GCMRegistrar.unregister(activity);
		}
	}

	/**
	 * @param deepLinkParams key, value, key, value... e.g. {"filter", "12", "value", "true"}
	 * @return the pairs as a map; a key without a value is left out
	 */
	public static HashMap<String, String> getDeepLinkHashMap(String[] deepLinkParams) {
		HashMap<String, String> map = new HashMap<String, String>();
		for (int i = 0; deepLinkParams != null && i + 1 < deepLinkParams.length; i += 2) {
			map.put(deepLinkParams[i], deepLinkParams[i + 1]);
		}
		return map;
	}
}
