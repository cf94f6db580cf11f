package com.fenberen.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.android.gcm.GCMBaseIntentService;
import com.fenberen.core.FenberenApplication;
import com.fenberen.core.R;
import com.fenberen.utils.DeepLinkRouter;
import com.fenberen.utils.GCM;
import com.fenberen.utils.Logging;
import com.fenberen.utils.SetPushId;

/**
 * Service receiving the Google Cloud Messaging (GCM) callbacks: registration, unregistration,
 * incoming messages, deleted messages and errors.
 */
public class GCMIntentService extends GCMBaseIntentService
{

	private static final String TAG = GCMIntentService.class.getSimpleName();


	/**
	 * Registers the service with the GCM sender id.
	 */
	public GCMIntentService()
	{
		super("YOUR_GCM_SENDER_ID");
	}
	
	
	/**
	 * build a notification for the intent
	 * 
	 * @param context - application context
	 * @param intent - intent to deal with when someone interacts with the notification
	 * @return Intent
	 */
	private Intent buildNotificationIntent(Context context, Intent intent)
	{
		Intent resultIntent = new Intent();

		// get information from message
		String destinationActivity = null;
		// This intent will be passed whatever navigation feature the user has entered.
		String messageDestination = intent.getExtras().getString("destination");
		Logging.logInfoIfEnabled(TAG, "buildNotificationIntent :: messageDestination : " + messageDestination, 3);

		String deepLinkingClasspath = null;
		String messageFilter = intent.getExtras().getString("filter");
		Logging.logInfoIfEnabled(TAG, "buildNotificationIntent :: messageFilter : " + messageFilter, 3);

		String messageValue = intent.getExtras().getString("value");
		Logging.logInfoIfEnabled(TAG, "buildNotificationIntent :: messageValue : " + messageValue, 3);

		try
		{
			// Mobile builds always open CastActivity, looked up by name. If the class can't be
			// found, the intent has no target component.
			resultIntent.setClass(context, Class.forName("com.fenberen.cast.CastActivity"));
		}
		catch (ClassNotFoundException cnfe)
		{
			Logging.logInfoIfEnabled(TAG, "buildNotificationIntent() :: " + cnfe.toString(), 6);
		}

		if (messageDestination != null)
		{
			// Get whole classpath value for targeted fragment
			deepLinkingClasspath = DeepLinkRouter.getGCMDeeplinkingMobileClasspath(messageDestination);


			// parse out the fragment name from destination
			destinationActivity = DeepLinkRouter.convertGCMDestination(messageDestination);

			Logging.logInfoIfEnabled(TAG, "buildNotificationIntent() :: destinationActivity : NavDrawerActivity", 3);
			Logging.logInfoIfEnabled(TAG, "buildNotificationIntent() :: classpath : " + deepLinkingClasspath, 3);
		}


		// package it up for the Fragment to use
		if (messageFilter != null)
		{
			int filterIntegerValue = -1;
			
			try
			{
				filterIntegerValue = Integer.parseInt(messageFilter);
			}
			catch (NumberFormatException nfe)
			{
				Logging.logInfoIfEnabled(TAG, "buildNotificationIntent :: filter is NOT an integer value!", 3);
			}
			
			
			// filterIntegerValue will always be > 0 for a concert
			if (filterIntegerValue > 0)
			{
				messageFilter = String.valueOf(filterIntegerValue);
				Logging.logInfoIfEnabled(TAG, "buildNotificationIntent :: This is a concert or setlist! :: filterIntegerValue : " + messageFilter, 3);
			}
		}


		// The intent and notification are prepared for fragment deep-linking!
		resultIntent.putExtra("deepLinkParams", new String[] { "filter", messageFilter, "value", messageValue });
		resultIntent.putExtra("destination", deepLinkingClasspath + destinationActivity);
		Logging.logInfoIfEnabled(TAG, "buildNotificationIntent :: DESTINATION = " + deepLinkingClasspath + destinationActivity, 3);

		if (messageValue != null)
		{
			Logging.logInfoIfEnabled(TAG, "buildNotificationIntent :: FILTER = " + messageFilter + " VALUE = " + messageValue, 3);
		}
		else
		{
			Logging.logInfoIfEnabled(TAG, "buildNotificationIntent :: FILTER = " + messageFilter + " VALUE = NULL", 5);
		}
		
		
		
		// Note the Intent resultIntent is returned so that it can be utilized by the generateNotification() method!
		return resultIntent;
	}


	/**
	 * Build a notification for the intent.  This code is for Google TV / Android TV (Not Amazon TV).
	 * 
	 * @param context - application context
	 * @param intent - intent to deal with when someone interacts with the notification
	 * @return Intent
	 */
	private Intent buildNotificationIntentGoogleTV(Context context, Intent intent)
	{
		Intent resultIntent = new Intent();

		// get information from message
		String destinationActivity = null;
		// This intent will be passed whatever navigation feature the user has entered.
		String messageDestination = intent.getExtras().getString("destination");
		Logging.logInfoIfEnabled(TAG, "buildNotificationIntent :: messageDestination : " + messageDestination, 3);

		String deepLinkingClasspath = null;
		String messageFilter = intent.getExtras().getString("filter");
		Logging.logInfoIfEnabled(TAG, "buildNotificationIntent :: messageFilter : " + messageFilter, 3);

		String messageValue = intent.getExtras().getString("value");
		Logging.logInfoIfEnabled(TAG, "buildNotificationIntent :: messageValue : " + messageValue, 3);


		if (messageDestination != null)
		{
			try
			{
				// The TV activity is resolved by name under this package. If that fails,
				// SpotlightGTV is used, and if that also fails, the intent has no target
				// component.
				deepLinkingClasspath = "com.fenberen.fenberenGTV.";

				// parse out the fragment name from destination
				destinationActivity = DeepLinkRouter.convertGCMDestinationForTVBuilds(messageDestination);

				resultIntent.setClass(context, Class.forName(deepLinkingClasspath + destinationActivity));
				Logging.logInfoIfEnabled(TAG, "buildNotificationIntent() :: destinationActivity : " + destinationActivity, 3);
				Logging.logInfoIfEnabled(TAG, "buildNotificationIntent() :: classpath : " + "com.fenberen.fenberenGTV.", 3);
			}
			catch (ClassNotFoundException cnfe)
			{
				Logging.logInfoIfEnabled(TAG, "buildNotificationIntent() :: " + cnfe.toString(), 6);

				try
				{
					resultIntent.setClass(context, Class.forName("com.fenberen.fenberenGTV.SpotlightGTV"));
					Logging.logInfoIfEnabled(TAG, "buildNotificationIntent() :: Using default MainHome classpath!!", 5);
				}
				catch (ClassNotFoundException nestedCNFE)
				{
					Logging.logInfoIfEnabled(TAG, "buildNotificationIntent() :: " + nestedCNFE.toString(), 6);
					Logging.logInfoIfEnabled(TAG, "buildNotificationIntent() :: Fatal Error....there is no classpath set!!!", 5);
				}
			}
		}
		else
		{
			// set the defaults
			deepLinkingClasspath = "com.fenberen.fenberenGTV.";
			destinationActivity = "LoginGTV";

			try
			{
				resultIntent.setClass(context, Class.forName(deepLinkingClasspath + destinationActivity));
			}
			catch (ClassNotFoundException cnfe)
			{
				Logging.logInfoIfEnabled(TAG, "buildNotificationIntent() :: " + cnfe.toString(), 6);
			}

		}


		// package it up for the Fragment to use
		if (messageFilter != null)
		{
			int filterIntegerValue = -1;
			
			try
			{
				filterIntegerValue = Integer.parseInt(messageFilter);
			}
			catch (NumberFormatException nfe)
			{
				Logging.logInfoIfEnabled(TAG, "buildNotificationIntent :: filter is NOT an integer value!", 3);
			}
			
			
			// filterIntegerValue will always be > 0 for a concert
			if (filterIntegerValue > 0)
			{
				messageFilter = String.valueOf(filterIntegerValue);
				Logging.logInfoIfEnabled(TAG, "buildNotificationIntent :: This is a concert or setlist! :: filterIntegerValue : " + messageFilter, 3);
			}
		}
		
		
		
		// Without a profile, fall back to the default Google TV activity.
		if (FenberenApplication.Fenberen.getProfile()==null)
		{
			Logging.logInfoIfEnabled(TAG, "buildNotificationIntent :: FenberenProfile is null!", 3);
			try
			{

				resultIntent.setClass(getApplicationContext(), Class.forName("com.fenberen.fenberenGTV.SpotlightGTV"));
			}
			catch (ClassNotFoundException cnfe)
			{
				Logging.logInfoIfEnabled(TAG, "buildNotificationIntent :: FenberenProfile is null! , ClassNotFoundException", 3);
			}
		}




		// The intent and notification are prepared for fragment deep-linking!
		resultIntent.putExtra("deepLinkParams", new String[] { "filter", messageFilter, "value", messageValue });
		resultIntent.putExtra("destination", deepLinkingClasspath + destinationActivity);
		Logging.logInfoIfEnabled(TAG, "buildNotificationIntent :: DESTINATION = " + deepLinkingClasspath + destinationActivity, 3);

		if (messageValue != null)
		{
			Logging.logInfoIfEnabled(TAG, "buildNotificationIntent :: FILTER = " + messageFilter + " VALUE = " + messageValue, 3);
		}
		else
		{
			Logging.logInfoIfEnabled(TAG, "buildNotificationIntent :: FILTER = " + messageFilter + " VALUE = NULL", 5);
		}




		// Note the Intent resultIntent is returned so that it can be utilized by the generateNotification() method!
		return resultIntent;
	}


	/**
	 * @param input
	 * @return true if the input is null or empty
	 */
	private boolean checkStringisNull(String input)
	{
		// A string of only whitespace counts as present.
		if (input == null || input.isEmpty()) { return true; }
		return false;
	}

	/**
	 * Recognised GCM error ids; none of them is acted on yet.
	 *
	 * @param errorId
	 */
	private void handleError(String errorId)
	{
		if (errorId.equalsIgnoreCase("SERVICE_NOT_AVAILABLE") || errorId.equalsIgnoreCase("ACCOUNT_MISSING")
				|| errorId.equalsIgnoreCase("AUTHENTICATION_FAILED") || errorId.equalsIgnoreCase("INVALID_SENDER")
				|| errorId.equalsIgnoreCase("PHONE_REGISTRATION_ERROR") || !errorId.equalsIgnoreCase("INVALID_PARAMETERS"))
		{
		}
	}


	/**
	 * Issues an Android Status Bar notification with an associated intent. Tapping on the
	 * notification should take user to a page related to the notification payload.
	 *
	 * @param context
	 * @param data
	 */
	public void generateNotification(Context context, Intent data)
	{

		// notifications haven't been implemented yet on Amazon.
		if (FenberenApplication.isAmazonBox())
		{
			Logging.logInfoIfEnabled(TAG, "generateNotification :: Not displaying notification.  This build is an amazonTV build and notifications have not been implemented.", 5);
		}
		else
		{

			// get title/message text for android notification.
			String title = data.getStringExtra("title");

			if (checkStringisNull(title))
			{
				Logging.logInfoIfEnabled(TAG, "generateNotification :: Message title cannot be parsed from intent!  Using default appName as title!", 5);
				// Only the title gets a fallback. A missing message is logged, and the
				// notification is still posted with an empty or null text.
				title = context.getString(R.string.app_name);
			}

			String message = data.getStringExtra("message");

			if (checkStringisNull(message))
			{
				Logging.logInfoIfEnabled(TAG, "generateNotification :: Message content message cannot be parsed from intent!", 5);
			}


			// declare notification
			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			// get path of notification intent, then allow deep link params to be applied
			Intent notificationIntent = null;
			// Mobile Build
			if (!FenberenApplication.isGoogleOrAndroidTV())
			{
				notificationIntent = buildNotificationIntent(context.getApplicationContext(), data);
			}
			// Google TV Build
			else
			{
				notificationIntent = buildNotificationIntentGoogleTV(context.getApplicationContext(), data);
			}


			// the next two lines initialize the Notification, using the configuration information
			// declared above
			PendingIntent contentIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, notificationIntent, Intent.FLAG_ACTIVITY_NEW_TASK);

			// Use the icon
			int icon = R.drawable.notification_status_bar; // icon from resources
			// status bar detail + time
			long when = System.currentTimeMillis(); // notification time

			// get a handle on the version to properly format the notification
			int currentApiVersion = android.os.Build.VERSION.SDK_INT;

			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

			mBuilder.setContentTitle(title)
					.setContentText(message)
					.setSmallIcon(icon)
					.setContentIntent(contentIntent)
					.setWhen(when)
					.setAutoCancel(true)
					.setTicker(title)
					.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
					.setDefaults(Notification.DEFAULT_ALL);


			// let's make a big notification in jelly bean if we can!
			Notification notification;


			// On Jelly Bean and later, the message is shown in the expandable big-text style.
			// Older versions get the plain single-line notification.
			if (currentApiVersion >= Build.VERSION_CODES.JELLY_BEAN)
			{
				// If no expanded view is set, notification will default to regular
				notification = new NotificationCompat.BigTextStyle(mBuilder).bigText(message).build();
			}
			else
			{
				notification = mBuilder.getNotification();
			}


			// Show the notification to user in the status bar
			mNotificationManager.notify(0, notification);
		}
	}


	@Override
	protected void onDeletedMessages(Context context, int total)
	{
		Logging.logInfoIfEnabled(TAG, "Received deleted messages notification", 3);
		// The gcm_deleted string is formatted with the number of messages the server dropped.
		String message = getString(R.string.gcm_deleted, total);
		Logging.logInfoIfEnabled(TAG, message, 3);
		GCM.displayMessage(context, message);
	}


	@Override
	public void onError(Context context, String errorId)
	{
		Logging.logInfoIfEnabled(TAG, "Received error: " + errorId, 3);
		GCM.displayMessage(context, errorId);
	}


	@Override
	protected void onMessage(Context context, Intent data)
	{
		Logging.logInfoIfEnabled(TAG, "Received message", 3);

		this.generateNotification(context, data);
	}


	@Override
	protected boolean onRecoverableError(Context context, String errorId)
	{
		// log message
		Logging.logInfoIfEnabled(TAG, "Received recoverable error: " + errorId, 3);
		GCM.displayMessage(context, errorId);
		// Whether GCM retries is left to the base class's decision.
		return super.onRecoverableError(context, errorId);
	}


	@Override
	protected void onRegistered(Context context, String registrationId)
	{
		Logging.logInfoIfEnabled(TAG, "Device registered", 3);
		Logging.logInfoIfEnabled(TAG, getString(R.string.gcm_registered), 3);

		// The new registration id is sent with true. Unregistering sends an empty id with false.
		new SetPushId(registrationId, true).execute();
	}


	@Override
	protected void onUnregistered(Context context, String registrationId)
	{
		Logging.logInfoIfEnabled(TAG, "Device unregistered", 3);
		Logging.logInfoIfEnabled(TAG, getString(R.string.gcm_unregistered), 3);

		//kill GCM id
		new SetPushId("", false).execute();
	}


}
