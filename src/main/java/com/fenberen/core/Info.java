package com.fenberen.core;

import android.os.Bundle;
import android.view.Menu;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.fenberen.handheld.R;

/**
 * The Info class allows the application to switch between the About and Terms Info pages.
 */
public class Info extends FenberenActivity
{
	String infoType;

	/**
	 * Inherited Method.  Will start Flurry for basic session and screen view tracking.
	 */
	@Override
	public void onStart()
	{
		super.onStart();

		// The Flurry session opens in onStart and closes in onStop, so each visible period counts
		// as one session.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");

		// Track a pageview
		FlurryAgent.onPageView();
	}

	/**
	 * Inherited Method.  The end session method for Flurry.
	 */
	@Override
	public void onStop()
	{
		super.onStop();

		FlurryAgent.onEndSession(this);
	}

	/**
	 * Inherited Method.  Create our layout and fill the page with the device id.
	 * We use a resource dictionary to set the body text based on the intent passed in.
	 *
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Flag so we don't check login information
		checkLogin = false;

		super.onCreate(savedInstanceState);

		setContentView(getLayoutResourceId("about"));

		setActionBarLayout();

		String id = getDeviceId_2(); // Get device id

		// Without a device id nothing below runs, so even a terms request keeps the layout's
		// default content.
		if (id != null)
		{
			// Show the device id
			TextView id_tv = (TextView)findViewById(getResourceId("identifier", "id"));
			id_tv.setText(id);

			// Retrieve which button was pressed
			try
			{
				// Missing extras or a non-String value throws and falls back to "about"; a missing
				// "info" key gives null, which also shows the about text.
				infoType = (String)getIntent().getExtras().get("info");
			}
			catch(Exception e)
			{
				infoType = "about";
			}

			if ("terms".equals(infoType))
			{
				TextView header = (TextView)findViewById(getResourceId("InfoHeader", "id"));
				TextView body = (TextView)findViewById(getResourceId("InfoText", "id"));

				header.setText(getString(R.string.General_TermsConditionsPrivacyPolicy));
				body.setText(getStringResourceId("Terms"));
			}
		}
	}

    @Override
    public void setActionBarLayout()
    {
        getSupportActionBar().hide();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

	// Tracking Methods - Not Implemented
	@Override
	public void trackActivityView(String activityName) {}
	
	@Override
	public void trackActivityEvent(String category, String action,
			String label, int value) {}
}
