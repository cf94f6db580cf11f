/*
 * Refreshes the subscription state held in FenberenApplication.Fenberen for the signed-in user.
 * doInBackground uses the profile token to fetch one result from the subscription web service and
 * one from the billing API, keeping both in fields; onPostExecute, on the UI thread, derives an
 * expiration time from the pair. Only when that time is non-zero and later than the stored
 * subscriptionTime does it update the notify flag, date text and time, refresh the activity's UI
 * and open the purchase dialog.
 */
package com.fenberen.utils;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.syrelia.json.UserProfile;
import com.fenberen.core.FenberenActivity;
import com.fenberen.core.FenberenApplication;
import com.fenberen.core.R;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * The Class UpdateFenberenProfile.<br>
 * <br>
 * <b>The purpose:</b> This class is to be used to update the user profile
 * variable for the Fenberen user profile that is stored in the <b>FenberenApplication.Fenberen</b>
 * class.  After execute has been run, this will update the subscription values
 * and refresh the referenced activity.
 * <br> 
 * <b>Required</b> In order to use, you must have a valid token stored within the FenberenApplication 
 * class UserProfile storage.
 * <br> 
 * This checks both the subscription web service and the Billing Api.
 * <br>
 * <br>
 * To Call! <br>
 * <pre>
 * <code>
 * UpdateFenberenProfile checkSubscription = new UpdateFenberenProfile(this);
 * if (Build.VERSION.SDK_INT >= 11)
 * 	{
 * 		checkSubscription.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
 * 	}
 * 	else
 * 	{
 * 		checkSubscription.execute();
 * 	}
 * </code>
 * </pre>
 *
 */
public class UpdateFenberenProfile extends AsyncTask<Void, Void, Boolean> {

	private final static String TAG = UpdateFenberenProfile.class.getSimpleName();
	private String successString = "false";
	private HashMap<String, Object> hashResultUsersSubscribecheck;
	private HashMap<String, Object[]> hashResultBillingGeneralStatus;
	private FenberenActivity fenberenActivity;
	
	public UpdateFenberenProfile(FenberenActivity callingFenberenActivty)
	{
	    this.fenberenActivity = callingFenberenActivty;
	}

	@Override
	protected Boolean doInBackground(Void... params)
	{
		
		try
		{
			Logging.logInfoIfEnabled(TAG, "Checking Fenberen Subscription...", Log.DEBUG);
			// The web service ids are looked up by resource name at run time; a null profile makes
			// this line throw, which the catch below turns into a false result.
			hashResultUsersSubscribecheck = UserProfile.checkSubscription(fenberenActivity, FenberenApplication.Fenberen.getProfile().getToken() , fenberenActivity.getResources().getIdentifier("web_services", "string", fenberenActivity.getPackageName()) ,fenberenActivity.getResources().getIdentifier("secure_web_services", "string", fenberenActivity.getPackageName()));
			// If the first call throws, this call is never made and its field stays null.
			hashResultBillingGeneralStatus = UserProfile.checkSubscriptionWithBillingApi(fenberenActivity, FenberenApplication.Fenberen.getProfile().getToken());
		} 
		catch (Exception e) 
		{
			Logging.logInfoIfEnabled(TAG, "Retrieving Fenberen Profile status failed", Log.DEBUG);
			return false;
		} 
		
		return true;
	}
	
	@Override
	protected void onPostExecute(Boolean success) 
	{
		super.onPostExecute(success);
		
		boolean pumpSuccess = success;
		
		long mSubscriptionExpiration = 0;
		// A true result alone is not enough; both fields must also be non-null before any
		// expiration is computed.
		if(pumpSuccess && hashResultUsersSubscribecheck != null && hashResultBillingGeneralStatus != null)
		{
			try 
			{
				// If computing the expiration throws, the value stays 0, which fails the check
				// below so the profile is not updated.
				mSubscriptionExpiration = UserProfile.getExpirationTime(hashResultUsersSubscribecheck, hashResultBillingGeneralStatus);
				Logging.logInfoIfEnabled(TAG, "Returned subscription expiration returned :: " + Long.toString(mSubscriptionExpiration), Log.DEBUG);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			
			// Only a newer expiration is applied: with a stored subscriptionTime of 1000 and a
			// computed 2000 the profile updates, while an equal or older value, or 0, takes the
			// logging branch instead.
			if(fenberenActivity != null && mSubscriptionExpiration != 0 && mSubscriptionExpiration > FenberenApplication.Fenberen.subscriptionTime)
			{
				FenberenApplication.Fenberen.subscriptionNotify = (Boolean) hashResultUsersSubscribecheck.get("notify");
				long subscriptionExpirationTimestamp = UserProfile.getExpirationTime(hashResultUsersSubscribecheck, hashResultBillingGeneralStatus);
				Date date = new Date(subscriptionExpirationTimestamp);
				FenberenApplication.Fenberen.subscriptionDate = DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
				// Storing the new time makes a later run with the same result take the else
				// branch, so the dialog opens only for an expiration newer than the last one
				// applied.
				FenberenApplication.Fenberen.subscriptionTime = subscriptionExpirationTimestamp;
				successString = fenberenActivity.getString(R.string.General_SubscriptionActivatedAllAccess);
				
				if(fenberenActivity != null)
				{
					Logging.logInfoIfEnabled(TAG, "Calling to update the current activity UI", Log.DEBUG);
					// The UI is refreshed before the thank-you activity starts, both on the main
					// thread.
					fenberenActivity.updateUI(true);
					Logging.logInfoIfEnabled(TAG, "Showing Thank you message.", Log.DEBUG);
		    		Intent i = new Intent(fenberenActivity, SubscriptionPurchasedDialogActivity.class);
		    		fenberenActivity.startActivity(i);
				}
				
				Logging.logInfoIfEnabled(TAG, "Success String : " + successString, Log.DEBUG);
				Logging.logInfoIfEnabled(TAG, "Fenberen Profile Updated!", Log.DEBUG);
			}
			else
			{
				Logging.logInfoIfEnabled(TAG, "Fenberen Subscription check did not pass validation to update Fenberen Application Profile", Log.DEBUG);
				// The expiration is computed again here only to log it as a date.
				long subscriptionExpirationTimestamp = UserProfile.getExpirationTime(hashResultUsersSubscribecheck, hashResultBillingGeneralStatus);
				Date date = new Date(subscriptionExpirationTimestamp);
				Logging.logInfoIfEnabled(TAG, "Subscription Expiration date is " + date.toString(), Log.DEBUG);
			}
		}
		else
		{
			Logging.logInfoIfEnabled(TAG, "Fenberen Profile could not be updated, checkSubscription has failed!", Log.DEBUG);
		}

	}
	
	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();
		Logging.logInfoIfEnabled(TAG, "Attempting to update Fenberen Application Profile", Log.DEBUG);
	}

}
