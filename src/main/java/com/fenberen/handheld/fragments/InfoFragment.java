/*
 * Shows either the terms or the about text, chosen by the "info" argument, and reveals a hidden
 * device identifier after repeated taps. onCreateView reads the info type and finds the views
 * before onActivityCreated sets the text. setActionBarLayout sets the title and body text only
 * when the fragment is not a sub-fragment. An analytics session opens in onStart and closes in
 * onStop, and both tracking overrides are empty.
 */
package com.fenberen.handheld.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.fenberen.core.FenberenActivity;
import com.fenberen.core.FenberenApplication;
import com.fenberen.core.R;

public class InfoFragment extends StateManagerFragment {

	public static final String TAG = InfoFragment.class.getSimpleName();
	
	TextView qInfoText;
	TextView qDeviceIdentifier;
	
	String infoType;
	int qShowDeviceIdCount;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		((FenberenActivity)getActivity()).checkLogin = false;
		super.onActivityCreated(savedInstanceState);
		// Any value other than "terms" shows the About text, and a null infoType throws here.
		if (infoType.equals("terms"))
			qInfoText.setText(getString(R.string.Terms));
		else
			qInfoText.setText(getString(R.string.About));
		
		qInfoText.setSoundEffectsEnabled(false);
		qInfoText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count lives in a field and is never reset, so from the 20th tap on, every
				// tap rechecks the identifier.
				qShowDeviceIdCount++;
				// Display device id after 20 clicks
				if (qShowDeviceIdCount >= 20){
					// Only the first qualifying tap fills the text. Later taps find it non-empty
					// and do nothing.
					if (qDeviceIdentifier.getText() == null || qDeviceIdentifier.getText().length() == 0) {
						qDeviceIdentifier.setText(FenberenApplication.Fenberen.getDevice().getDeviceID());
						qDeviceIdentifier.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		ViewGroup v = (ViewGroup) inflater.inflate(
				R.layout.fragment_info, container, false);
		// The arguments must contain "fenberenDataBundle", or this line throws.
		Bundle bundle = getArguments().getBundle("fenberenDataBundle");
		infoType = (String) bundle.get("info");

		qInfoText = (TextView) v.findViewById(R.id.infoTextView);
		qDeviceIdentifier = (TextView) v
				.findViewById(R.id.infoDeviceIdentifierTextView);
		
		// Returns the superclass's result, with the inflated layout passed in as its container
		// argument.
		return super.onCreateView(inflater, v, savedInstanceState);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removes the click listener when the view is torn down.
		qInfoText.setOnClickListener(null);			
	}	
	
	/**
	 * Empty override, so calls to it do nothing in this fragment.
	 */
	@Override
	public void trackActivityEvent(String category, String action, String label,
			int value) {
	}

	@Override
	public void trackActivityView(String activityName) {				
	}
	
	/** 
	 * Disabled for sub-fragments.
	 */
	@Override
	protected void updateFragmentUIProfile(boolean isFragmentActive) {
		if (!qIsSubFragment) {
			super.updateFragmentUIProfile(isFragmentActive);
		}	
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Each onStart opens an analytics session and logs a page view, and onStop ends that
		// session, so the two must stay paired.
		FlurryAgent.onStartSession(getActivity(), "YOUR_FLURRY_API_KEY");
		FlurryAgent.onPageView();
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(getActivity());
	}	
	
	@Override
	public void setCustomActionBarTextView(String text) {
		if (!qIsSubFragment) {
			super.setCustomActionBarTextView(text);
		}		
	}
	
	@Override
	public void setActionBarLayout() {		
		if (!qIsSubFragment) {
			
			// Also resets the body text to match the branch chosen in onActivityCreated. The title
			// is wrapped in a font tag that holds the white colour's integer value.
			if (infoType.equals("terms")) {
				setCustomActionBarTextView("<font color='" + getResources().getColor(R.color.white) + "'>" +
				getResources().getString(R.string.Settings_TermsAndPrivacy) + "</font>");
				
				qInfoText.setText(getString(R.string.Terms));				
			} else {
				setCustomActionBarTextView("<font color='" + getResources().getColor(R.color.white) + "'>" +
				getString(mCurrentFenberenFragmentEnum.getCurrentFragmentMenuTitleResource()) + "</font>");
				
				qInfoText.setText(getString(R.string.About));
			}
			// The superclass layout runs only after the title is set, and never for sub-fragments.
			super.setActionBarLayout();
		}
	}
	
}
