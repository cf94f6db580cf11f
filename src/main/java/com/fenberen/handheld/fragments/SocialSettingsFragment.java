package com.fenberen.handheld.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;

import com.fenberen.core.AnalyticsUtils;
import com.fenberen.core.FenberenApplication;
import com.fenberen.core.R;
import com.fenberen.utils.Logging;
import com.fenberen.utils.FenberenApiSyncListener;

import java.util.HashMap;

import org.apache.http.ParseException;

/**
 * Container that hosts either the Google Plus or the Facebook child settings fragment, and serves
 * password reset and spinner helpers to them.
 */
public class SocialSettingsFragment extends StateManagerFragment {
	private static String TAG = SocialSettingsFragment.class.getSimpleName();
	SocialSettingsFragmentFB mSocialSettingsFragmentFB;
	SocialSettingsFragmentGP mSocialSettingsFragmentGP;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Track the page view
		this.trackActivityView("/fenberenSettings");

		if (findViewById(R.id.socialSettingsFragmentContainerLinearLayout) != null) {
			// Only on first creation. After a restore the child fragment manager brings the child
			// back itself, and adding it again would stack a second copy.
			if (savedInstanceState == null) {
				Fragment socialSettingsFragment = null;
				// The arguments must be set. Without "fenberenDataBundle" or its "socialType" key no
				// child is chosen and the throw below runs.
				Bundle fenberenDataBundle = getArguments().getBundle("fenberenDataBundle");

				if (fenberenDataBundle != null) {
					if (fenberenDataBundle.containsKey("socialType")) {
						// Google Plus is tested first. For example, login type 1 with socialType
						// set to the Facebook title still yields the Google Plus fragment.
						// Facebook wins only for login type 0 or the Facebook title.
						int fenberenProfileLoginType = Fenberen.getProfile().getLoginType();
						String socialType = fenberenDataBundle.getString("socialType");

						// GOOGLE PLUS LOGIC
						if (fenberenProfileLoginType == 1
								|| TextUtils.equals(socialType, getString(R.string.General_GooglePlusTitle))) {
							this.mSocialSettingsFragmentGP = new SocialSettingsFragmentGP();
							socialSettingsFragment = (Fragment) this.mSocialSettingsFragmentGP;
						}
						// FACEBOOK LOGIC
						else if (fenberenProfileLoginType == 0
								|| TextUtils.equals(socialType, getString(R.string.General_FacebookTitle))) {
							this.mSocialSettingsFragmentFB = new SocialSettingsFragmentFB();
							socialSettingsFragment = (Fragment) this.mSocialSettingsFragmentFB;
						}
					}
				}

				// MAKE SURE FRAGMENT IS CREATED BEFORE ADDING...
				if (socialSettingsFragment != null) {
					// Add the fragment to the container layout
					getChildFragmentManager().beginTransaction().add(R.id.socialSettingsFragmentContainerLinearLayout, socialSettingsFragment).commit();
				} else {
					// Any other combination stops the screen here rather than showing an empty
					// container.
					throw new IllegalArgumentException("I don't know what type of Social Fragment you want to use.");
				}

			}
		}
	}

	// FRAGMENT MANAGEMENT
	//------------------------------------------------------------------------------------------------//

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View socialSettings = inflater.inflate(R.layout.social_settings,
				container, false);

		// The inflated layout is passed as the container, and super decides which view is
		// returned.
		return super.onCreateView(inflater, (ViewGroup) socialSettings,
				savedInstanceState);
	}

	// FENBEREN RELATED FUNCTIONALITY
	//------------------------------------------------------------------------------------------------//

	public void resetFenberenPassword() {
		try {
			final Context applicationContext = this.getActivity().getApplicationContext();

			Fenberen.getProfile().forgotPassword(applicationContext, R.string.web_services, R.string.secure_web_services, new FenberenApiSyncListener() {
				@Override
				public void onResponseReceived(HashMap responseMap,
						String requestName, String output, String error) {
					FenberenFragmentConverter.AlertFactory af = (SocialSettingsFragment.this).new AlertFactory();
					boolean wasSuccessful = false;
					try {
						// A missing or non-Boolean "success" throws here and is treated as a
						// failed reset.
						wasSuccessful = (Boolean)responseMap.get("success");							
					} catch (Exception e) {
						Logging.logInfoIfEnabled(TAG,e.toString(),Log.ERROR);
					}
					
					if (wasSuccessful) {
						if (SocialSettingsFragment.this.isAdded()) {
							af.alert(SocialSettingsFragment.this, SocialSettingsFragment.this.getString(R.string.Login_PasswordResetText),
									SocialSettingsFragment.this.getString(R.string.Login_PasswordResetSuccessfulCheckYoEmail));
						}
						// On success the stored password setting is dropped and the profile email
						// is kept for the next login, through the application: the screen may be gone.
						FenberenApplication.Fenberen.removeSetting("fenberenPassword", true);
						FenberenApplication.Fenberen.addSetting("fenberen_login_email", FenberenApplication.Fenberen.getProfile().getEmail(), true);
					}
					else if (SocialSettingsFragment.this.isAdded()) {
						af.alert(SocialSettingsFragment.this, SocialSettingsFragment.this.getString(R.string.General_Error),
								SocialSettingsFragment.this.getString(R.string.Login_PasswordCouldNotBeReset));
					}
				}
			});
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	// MISC UTIL FUNCTIONALITY
	//------------------------------------------------------------------------------------------------//

	@Override
	public void setActionBarLayout() {
		super.setActionBarLayout();
		String socialType;
		// The Facebook title appears only when this fragment created the Facebook child. Every
		// other case gets the Google Plus title.
		if (this.mSocialSettingsFragmentFB != null) {
			socialType = getString(R.string.General_FacebookTitle);
		} else {
			socialType = getString(R.string.General_GooglePlusTitle);
		}
		setCustomActionBarTextView("<font color='#FFFFFF'>" + socialType + " " + getString(R.string.General_Settings) + "</font>");
	}

	public void showOrHideSpinner(CheckBox checkboxView, ProgressBar spinnerView, int visibility) {
		// The checkbox and spinner are always shown opposite to each other.
		int int1 = (visibility == View.VISIBLE) ? View.GONE : View.VISIBLE;
		int height = checkboxView.getHeight();

		checkboxView.setVisibility(int1);
		// Height is 0 before layout, and then the spinner keeps its own size. Otherwise it becomes
		// a square matching the checkbox height.
		if(height != 0){
			spinnerView.getLayoutParams().height = height;
			spinnerView.getLayoutParams().width = height;
		}
		spinnerView.setVisibility(visibility);
	}


	// Analytics
	//================================================================================//

	/**
	 * Fires a Google Analytics event hit.
	 * @param category Specifies the event category.
	 * @param action Specifies the event action.
	 * @param label Specifies the event label.
	 * @param value Specifies the event value.
	 */
	@Override
	public void trackActivityEvent(String category, String action, String label, int value) {
		AnalyticsUtils.getInstance(this).trackEvent(category, action, label, value);
	}
	
	/**
	 * Fires a Google Analytics page hit to the app's designated UA code.
	 * @param page The page to track.
	 */
	@Override
	public void trackActivityView(String page) {
		AnalyticsUtils.getInstance(this, FenberenApplication.getGoogleAnalyticsUACode(this)).trackPageView(page);
	}
}
