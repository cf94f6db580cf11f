/*
 * Shows the activity's shared progress dialog, fetches one concert by id off the main thread, then
 * starts the destination activity with that id. The destination must be set before execute(),
 * since onPostExecute builds the Intent from it.
 */
package com.fenberen.core;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.syrelia.json.Concert;

public class GoToConcert extends AsyncTask<Void, Void, Void> { 
	//Class instance variables
	private static final String TAG = GoToConcert.class.getSimpleName();

	public Class<?> destination;

	private FenberenActivity mActivity;
	
	private FenberenApplication Fenberen;

	private String id;

	/**
	 * When true, the started activity gets a "backHome" extra.
	 */
	public boolean isGCMDeeplinking = false;

	public GoToConcert(String inId, FenberenActivity inActivity, FenberenApplication inApp){ 
		id = inId;
		mActivity = inActivity;
		Fenberen = inApp;
	} 

	@Override
	protected Void doInBackground(Void... inVoid) { 
		try {
			// Every exception is swallowed, so onPostExecute still runs and navigates even when
			// the fetch fails.
			Concert.getConcert(mActivity, Fenberen.getProfile(), id, true, mActivity.getStringResourceId("web_services"), mActivity.getStringResourceId("secure_web_services"));
		} 
		catch (final Exception e) { 
		} 

		return null;
	}

	@Override 
	protected void onPostExecute(Void theVoid) {
		try {
			// FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing instance of the
			// destination.
			Intent intent = new Intent(mActivity, destination).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("id", id);
			if (isGCMDeeplinking) {
				//Add attribute so that we know to transition back
				intent.putExtra("backHome", "true");
			}
			mActivity.startActivity(intent);
			//Remove the progress dialog here
			mActivity.pd.dismiss();
		} 
		catch (final Exception e) {
		}	
	} 

	@Override 
	protected void onPreExecute() {
		// The dialog lives in the activity's pd field, so it is created once and reused by later
		// tasks. onPostExecute dismisses it.
		if (mActivity.pd == null) {
			mActivity.pd = ProgressDialog.show(mActivity,
					mActivity.getString(R.string.app_name),
					mActivity.getString(R.string.ConcertView_LoadingConcert));
		} else{
			mActivity.pd.setTitle(mActivity.getString(R.string.app_name));
			mActivity.pd.setMessage(mActivity.getString(R.string.ConcertView_LoadingConcert));
			mActivity.pd.show();
		}
		
		if (FenberenApplication.isTVBuild()) {
			try {
				// getIdentifier returns 0 when "pd_icon" is absent, and getDrawable then throws;
				// the catch leaves the dialog without an icon.
				int identifier = mActivity.getResources().getIdentifier("pd_icon", "drawable", mActivity.getPackageName());
				mActivity.pd.setIcon(mActivity.getResources().getDrawable(identifier));
			} catch (Exception e) {
			}						
		}
	}
}
