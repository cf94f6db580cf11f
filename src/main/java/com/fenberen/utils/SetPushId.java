/*
 * Sends a GCM push id to the server on a background thread and reports the outcome on the UI
 * thread. doInBackground calls Device.setPushId up to five times with a randomized, doubling delay
 * between failed attempts, and stops early if the thread is interrupted or no profile is loaded.
 * onPostExecute then records the registration state with GCMRegistrar, unregisters from GCM when a
 * registration failed, and shows a message chosen by the result and the direction of the request.
 */
package com.fenberen.utils;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Log;

import com.syrelia.json.Device;
import com.google.android.gcm.GCMRegistrar;
import com.fenberen.core.FenberenApplication;
import com.fenberen.core.R;

import java.io.IOException;
import java.util.Random;

/**
 * Class that handles the setting or removing of the google push id for GCM.
 */
public class SetPushId extends AsyncTask<Void, Void, Boolean>
{
	
	// Constants
	private final static String TAG = SetPushId.class.getSimpleName();
	private final static Random random = new Random();
	private static final int MAX_ATTEMPTS = 5;
	private static final int BACKOFF_MILLI_SECONDS = 2000;
	private String googleGCMPushId;
	private boolean qIsRegistering = false;
	
	/**
	 * Constructor for sending to asynchronous thread the push id
	 * to be set, and whether or not to register or de-register the push id.
	 *
	 * @param theGoogleGCMPushId the the google gcm push id
	 * @param isToRegister the is to register
	 */
	public SetPushId(String theGoogleGCMPushId, boolean isToRegister)
	{
		googleGCMPushId = theGoogleGCMPushId;
		qIsRegistering = isToRegister;
	}
	
	@Override
	protected Boolean doInBackground(Void... params)
	{
		boolean success = false;
		// A null profile skips every attempt, so the task reports failure without contacting the
		// server.
		if(FenberenApplication.Fenberen.getProfile() != null)
		{
			// The first delay is 2000 ms plus a random 0 to 999 ms, and it doubles after each
			// failed attempt; with a random part of 500 the sleeps before attempts two to five are
			// 2500, 5000, 10000 and 20000 ms.
			long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
			for (int i = 1; i <= MAX_ATTEMPTS; i++)
			{
				Logging.logInfoIfEnabled(TAG, "Attempt #" + i + " to register : Max Attempts = "+ Integer.toString(MAX_ATTEMPTS), Log.DEBUG);
				try
				{
					success = Device.setPushId(FenberenApplication.getApplication(), googleGCMPushId, FenberenApplication.Fenberen.getProfile().getDevice(), FenberenApplication.Fenberen.getProfile(), R.string.web_services, R.string.secure_web_services);
					if (success)
					{
						break;
					}
					else
					{
						// No sleep follows the last attempt, so a final failure returns at once
						// with success still false.
						if (i == MAX_ATTEMPTS)
							break;
						try
						{
							Logging.logInfoIfEnabled(TAG, "Sleeping for " + Long.toString(backoff) + " ms before retry", Log.DEBUG);
							Thread.sleep(backoff);
						}
						catch (InterruptedException e1)
						{
							// Interrupted - stop retrying.
							Logging.logInfoIfEnabled(TAG, "Thread interrupted: abort remaining retries!", Log.DEBUG);
							// Restoring the interrupt flag lets the caller see the interruption;
							// the remaining attempts are skipped and the current success value,
							// false at this point, is returned.
							Thread.currentThread().interrupt();
							return success;
						}
						backoff *= 2;
					}
				}
				catch (IOException e)
				{
					Logging.logInfoIfEnabled(TAG, "Failed to register on attempt " + i, Log.ERROR);
					Logging.logInfoIfEnabled(TAG, e.toString(), Log.ERROR);
					if (i == MAX_ATTEMPTS)
					{
						break;
					}
					try
					{
						Logging.logInfoIfEnabled(TAG, "Sleeping for " + Long.toString(backoff) + " ms before retry", Log.DEBUG);
						Thread.sleep(backoff);
					}
					catch (InterruptedException e1)
					{
						// Interrupted - stop retrying.
						Logging.logInfoIfEnabled(TAG, "Thread interrupted: abort remaining retries!", Log.DEBUG);
						Thread.currentThread().interrupt();
						return success;
					}
					// increase backoff exponentially
					backoff *= 2;
				}
				catch (Exception e1)
				{
					// Any other exception is retried the same way as an IOException, with its
					// stack trace printed only after the sleep.
					Logging.logInfoIfEnabled(TAG, "Failed to register on attempt " + i, Log.ERROR);
					Logging.logInfoIfEnabled(TAG, e1.toString(), Log.ERROR);
					if (i == MAX_ATTEMPTS)
					{
						break;
					}
					try
					{
						Logging.logInfoIfEnabled(TAG, "Sleeping for " + Long.toString(backoff) + " ms before retry", Log.DEBUG);
						Thread.sleep(backoff);
					}
					catch (InterruptedException e2)
					{
						// Interrupted - stop retrying.
						Logging.logInfoIfEnabled(TAG, "Thread interrupted: abort remaining retries!", Log.DEBUG);
						Thread.currentThread().interrupt();
						return success;
					}
					// increase backoff exponentially
					backoff *= 2;
					Logging.logInfoIfEnabled(TAG, "SetPushId Failed - Exception!", Log.ERROR);
					e1.printStackTrace();
				}
			}
		}
		else
		{
			Logging.logInfoIfEnabled(TAG, "SetPushId FAILED! - Profile is NULL!", Log.ERROR);
			success = false;
		}
		return success;
	}
	
	@SuppressLint("CommitPrefEdits")
	@Override
	protected void onPostExecute(Boolean result)
	{
		super.onPostExecute(result);
		String msg_suffix = "Registration";
		// The suffix only changes the log text; the outcome logic below reads qIsRegistering
		// directly.
		if(!qIsRegistering)
			msg_suffix = "De-Registration";
		String resultLine = msg_suffix + " of PushID to Fenberen server success == ";
		Logging.logInfoIfEnabled(TAG, "onPostExecute() - " + resultLine + Boolean.toString(result), Log.DEBUG);

		int options_resource_string_key_id;
		if (result)
		{
			// Inform the user that registration has completed successfully
			// and record the new registration state on the server
			GCMRegistrar.setRegisteredOnServer(FenberenApplication.getApplication(), qIsRegistering);
			if(qIsRegistering)
			{
				options_resource_string_key_id = R.string.options_register;
			}
			else
			{
				options_resource_string_key_id = R.string.options_unregister;
			}
			
		}
		else
		{
			// Try to reverse and inform the user there was an error
			GCMRegistrar.setRegisteredOnServer(FenberenApplication.getApplication(), !qIsRegistering);
			// On failure the state opposite to the request is recorded, so a failed registration
			// shows options_unregister and calls GCMRegistrar.unregister, while a failed
			// de-registration shows options_register.
			if(!qIsRegistering)
			{
				options_resource_string_key_id = R.string.options_register;
			}
			else
			{
				options_resource_string_key_id = R.string.options_unregister;
				GCMRegistrar.unregister(FenberenApplication.getApplication());
			}
		}
		GCM.displayMessage(FenberenApplication.getApplication(), FenberenApplication.getApplication().getString(options_resource_string_key_id));
		
		// Clears the stored id once the outcome has been reported.
		googleGCMPushId = null;
	}
	
}
