/*
 * Builds and drives the settings screen: account identity, subscription status and source,
 * social-login link state, push-notification toggle, video quality, password change and info or
 * licence links. onCreateView inflates the layout, binds the view fields and attaches the static
 * click listeners. onActivityCreated, or later fragmentConversionUpdateUI, fills those views from
 * Fenberen.getProfile() and starts an asynchronous subscription-source lookup whose listener
 * rewrites the subscription views. isSubscriber, dialogPass and togglePushNotesReceiverRegistered
 * are shared across callbacks. The broadcast receiver is registered in onResume and released in
 * onPause so that notification toggles get their results only while the screen is active.
 */
package com.fenberen.handheld.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrelia.json.UserProfile;
import com.flurry.android.FlurryAgent;
import com.fenberen.auth.AuthUtils;
import com.fenberen.auth.qelloauth.interfaces.LoginDelegate;
import com.fenberen.billing.BillingHelper;
import com.fenberen.billing.BillingPicker;
import com.fenberen.core.AnalyticsUtils;
import com.fenberen.core.NavDrawerActivity;
import com.fenberen.core.FenberenActivity;
import com.fenberen.core.FenberenApplication;
import com.fenberen.core.R;
import com.fenberen.utils.GCM;
import com.fenberen.utils.LicenseFacebook;
import com.fenberen.utils.Logging;
import com.fenberen.utils.FenberenApiSyncListener;

import de.psdev.licensesdialog.LicenseResolver;
import de.psdev.licensesdialog.LicensesDialog;

import java.util.HashMap;

/**
 * Settings screen fragment; every view field below stays null until onCreateView has run, so the
 * fill-in methods rely on being called after it.
 */
public class SettingsFragment extends StateManagerFragment {

	TextView accountUsername;
	TextView userAccountType;
	CheckBox notificationsCheckBox;
	TextView subscriptionTime;
	TextView terms;
	TextView help;
	TextView about;
	TextView subscriptionButton;
	SharedPreferences prefs;
	TextView socialStatusType;
	TextView socialStatusText;
	ProgressBar notificationsProgressBar;
	TextView toggleVideoQualityTextView;
	private LinearLayout socialInfoContainer;
	private RelativeLayout notificationsContainer;
	private LinearLayout videoQualityContainer;
	/**
	 * Starts as the comparison of Fenberen.subscriptionTime against the current time, is
	 * overwritten by the subscription-source listener, and decides whether the subscribe row
	 * subscribes or unsubscribes.
	 */
	private boolean isSubscriber;
	/**
	 * Null until changePassword first runs; onConfigurationChanged checks it before resizing.
	 */
	private FenberenFragmentConverter.Dialog dialogPass;
	private LinearLayout subscribeContainer;
	private ImageView socialInfoImageView;
	FenberenFragmentConverter.AlertFactory alertFactory;

	/**
	 * Used both as the log tag and as the name handed to setBillingHandler and
	 * BillingHelper.doSubscribe.
	 */
	private static String TAG = SettingsFragment.class.getSimpleName();

	// ################################################
	// #                 Lifecycle                    #
	// ################################################

	@Override
	public void onActivityCreated(Bundle icycle) {
		super.onActivityCreated(icycle);

		Logging.logInfoIfEnabled(TAG, "onActivityCreated called", Log.INFO);

		// AlertFactory is an inner class of the superclass, so it needs this enclosing instance.
		alertFactory = this.new AlertFactory();

		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

		this.trackActivityView("/fenberenSettings");
		// Must run after onCreateView has bound toggleVideoQualityTextView, which is why it lives
		// here rather than in a constructor.
		allThingsVideo.setSettingsVideoQualityTextAndListeners(toggleVideoQualityTextView);
		enableOrDisableDeveloperOptions(FenberenApplication.IS_LOGGING_ON, (RelativeLayout) findViewById(R.id.settingsRootLayout));
		
        // Time.toMillis(false) yields epoch milliseconds, the same scale as
        // Fenberen.subscriptionTime; for example an expiry of 1000 ms against a now of 900 ms
        // makes isSubscriber true.
        Time time = new Time();
        time.setToNow();
        long timeNow = time.toMillis(false);

		UserProfile userProfile = Fenberen.getProfile();
		// Without a profile nothing can be shown, so the else branch closes the screen instead.
		if (userProfile != null) {
			isSubscriber = (Fenberen.subscriptionTime > timeNow);

			//Setup account details
			setupAccountDetails(userProfile);

			//Settings Specific Function
			performSettingsApiCalls();

			// A plain substring test: any package name containing "au" anywhere gets the " AU"
			// suffix on the version text.
			if( this.getApplicationContext().getPackageName().contains("au")){
				((TextView)this.findViewById(R.id.versionTitleText)).setText(getString(R.string.General_FenberenVersionText)+Fenberen.appVersion()+" AU");
			}else{
				((TextView)this.findViewById(R.id.versionTitleText)).setText(getString(R.string.General_FenberenVersionText)+Fenberen.appVersion());
			}

			setupPushNotesUI();

			// Packages whose name contains "amazon" skip billing setup here and get it in onStart
			// instead, so every build sets the billing handler exactly once on creation.
			if (!this.getPackageName().contains("amazon")) {
				this.setBillingHandler(TAG);
			}

			videoQualityContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleVideoQualityTextView.performClick();
				}
			});


		} else {
			finish();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Each onStart opens an analytics session and records one page view.
		FlurryAgent.onStartSession(this.getActivity(), "YOUR_FLURRY_API_KEY");

		// Notify our analytics singleton that the Activity has started
		FlurryAgent.onPageView();

		if (this.getPackageName().contains("amazon")) {
			this.setBillingHandler(TAG);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with attachToRoot false; the tree is then handed to the superclass as the
		// container argument of its onCreateView, and whatever that returns becomes the fragment's
		// view.
		ViewGroup v = (ViewGroup) inflater.inflate(R.layout.settings_fragment, container, false);

		// Set Login/Out options listener
		v.findViewById(R.id.signOutInContainer).setOnClickListener(new View.OnClickListener() {
			// The hosting activity must implement LoginDelegate, or this cast throws
			// ClassCastException on tap.
			@Override
			public void onClick(View v) {
				((LoginDelegate) getActivity()).toggleLogin(FenberenApplication.Fenberen.getProfile());
			}
		});
		v.findViewById(R.id.changePasswordContainer).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changePassword(v);
			}
		});

		accountUsername = (TextView) v.findViewById(R.id.accountUsernameTextView);
		userAccountType = (TextView) v.findViewById(R.id.userAccountType);
		notificationsCheckBox = (CheckBox) v.findViewById(R.id.notificationsCheckBox);
		subscriptionTime = (TextView) v.findViewById(R.id.settingsSubscriptionTime);
		terms = (TextView) v.findViewById(R.id.termsAndPrivacyButtonTextView);
		help = (TextView) v.findViewById(R.id.sendFeedbackOrGetHelpButtonTextView);
		about = (TextView) v.findViewById(R.id.aboutButtonTextView);
		subscriptionButton = (TextView) v.findViewById(R.id.subscribeOrUnsubscribeButtonTextView);
		socialStatusType = (TextView) v.findViewById(R.id.toggleSocialTextView);
		socialStatusText = (TextView) v.findViewById(R.id.toggleSocialTextViewStatus);
		notificationsProgressBar = (ProgressBar) v.findViewById(R.id.notificationsProgressBar);
		toggleVideoQualityTextView = (TextView) v.findViewById(R.id.SettingsToggleVideoQualityTextView);
		socialInfoContainer = (LinearLayout) v.findViewById(R.id.socialInfoContainer);
		socialInfoImageView = (ImageView) v.findViewById(R.id.socialInfoImageView);
		notificationsContainer = (RelativeLayout) v.findViewById(R.id.notificationsContainer);
		videoQualityContainer = (LinearLayout) v.findViewById(R.id.videoQualityContainer);
		subscribeContainer = (LinearLayout) v.findViewById(R.id.subscribeContainer);

		// Open source licenses dialog
        v.findViewById(R.id.openSourceLicensesContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registers the extra licence type each time before the dialog is built, so the
                // notices resource can refer to it.
                LicenseResolver.registerLicense(new LicenseFacebook());

                new LicensesDialog.Builder(getActivity())
                        .setIncludeOwnLicense(true)
                        .setNotices(R.raw.notices)
                        .build()
                        .show();
            }
        });

		return super.onCreateView(inflater, v, savedInstanceState);
	}

	@Override
	public void onHiddenChanged(boolean state) {
		super.onHiddenChanged(state);
		// state false means the fragment has just become visible, so the social section is
		// refreshed in case the account changed while it was hidden.
		if (!state) {
			checkInitializeSocialLoginUI(FenberenApplication.Fenberen.getProfile());
		}
	}
	
	/**
	 * Full refresh of the screen, also triggered from developerOptionSelect; unlike
	 * onActivityCreated it does not finish on a null profile, and the callees it reaches
	 * dereference the profile.
	 */
	@Override
	public void fragmentConversionUpdateUI(boolean resumed){
		
		// Both guards stop a refresh when the application or this fragment is gone, since every
		// step below touches views and the activity.
		if(FenberenApplication.amIDead()){
			return;
		}
		if(!FenberenActivity.isFragmentAlive(this)){
			return;
		}
		super.fragmentConversionUpdateUI(resumed);
		UserProfile userProfile = FenberenApplication.Fenberen.getProfile();
		
		//Setup account details
		setupAccountDetails(userProfile);
		//Social login UI element update
		checkInitializeSocialLoginUI(userProfile);

		//Settings Specific Function
		performSettingsApiCalls();
		
		//Setup GCM
		setupPushNotesUI();
		
	}

	/**
	 * Shows the social section for login types 0 to 2 and fills it; for any other type it hides
	 * the section if visible. It then resets the container click listener in either case, because
	 * that listener depends on the login type.
	 */
	private void checkInitializeSocialLoginUI(UserProfile userProfile) {
		LinearLayout socialSettingsLayout = (LinearLayout) findViewById(R.id.socialSettingsLinearLayout);
		boolean createSocialSettingsType = false;
        // 0 = Facebook, 1 = Google+, 2 = Amazon
        if (userProfile.getLoginType() == 0 || userProfile.getLoginType() == 1 ||userProfile.getLoginType() == 2) {
        	createSocialSettingsType = true;
        }
        if(createSocialSettingsType){
        	socialSettingsLayout.setVisibility(View.VISIBLE);
        	createSettingsForSocialLoginType(userProfile.getLoginType());
        }else{
        	if(socialSettingsLayout.getVisibility() == View.VISIBLE){
        		socialSettingsLayout.setVisibility(View.GONE);
        	}else{
        		Logging.logInfoIfEnabled(TAG, "checkInitializeSocialLoginUI :: Not setting view visibility for socialSettingsLinearLayout.  It's already visible.", Log.DEBUG);
        	}
        }

        // Setup the click listener for the socialInfoContainer after it's type has been established
        setSocialInfoContainerClickListener();
	}

	/**
	 * Maps a social login type to a title string and logo drawable; an unrecognised type logs a
	 * warning and falls back to the text "Default" with drawable id -1.
	 */
	private void createSettingsForSocialLoginType(int socialType) {
		String socialTypeText;
		int drawableResourceId;
        switch (socialType) {
            case 0:
            	socialTypeText = getString(R.string.General_FacebookTitle);
            	drawableResourceId = R.drawable.ic_fb_logo_blue;
                break;
            case 1:
            	drawableResourceId = R.drawable.googleplus_btn_normal;
            	socialTypeText = getString(R.string.General_GooglePlusTitle);
                break;
            case 2:
            	drawableResourceId = R.drawable.amazonlogin_btn_2x2;
            	socialTypeText = getString(R.string.General_AmazonLoginTitle);
                break;
            default:
            	Logging.logInfoIfEnabled(TAG, "createSettingsForSocialLoginType :: Social Login Type cannot be determined!!!!", Log.WARN);
            	socialTypeText = "Default";
            	drawableResourceId = -1;
                break;
        }
        Logging.logInfoIfEnabled(TAG, "createSettingsForSocialLoginType :: Social settings are of type :: " + socialTypeText, Log.DEBUG);

        // The check compares the login type, not the drawable id, so the image, title and link
        // status are set for every type except -1.
        if(socialType != -1){
            socialInfoImageView.setImageResource(drawableResourceId);
            socialStatusType.setText(socialTypeText);
            updateSocialStatusText();
        }

	}

	/**
	 * Width is a fraction of fullscreenwidth: portrait divides by 1.2 and landscape by 1.7,
	 * truncated by intValue, e.g. 1080 becomes 900 and 1920 becomes 1129; height wraps content.
	 */
	private void configurePassDialogSize() {
	    // Set up the new layout params so that the dialog sizes correctly
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            dialogPass.getWindow().setLayout(Double.valueOf((fullscreenwidth / 1.2)).intValue(), WindowManager.LayoutParams.WRAP_CONTENT);

        } else {
            dialogPass.getWindow().setLayout(Double.valueOf((fullscreenwidth / 1.7)).intValue(), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

	/**
	 * Login type -2 is treated as signed out: the button reads Log In and the username, social and
	 * change-password rows are hidden. Type -1 hides only the social row, and other types fill it.
	 * A null profile only logs.
	 */
	private void setupAccountDetails(UserProfile userProfile) {
		if (userProfile != null) {
			if (userProfile.getLoginType() != -2) {
				if (userProfile.getLoginType() == -1) {
					this.findViewById(R.id.socialSettingsLinearLayout).setVisibility(View.GONE);
				} else {
					createSettingsForSocialLoginType(userProfile.getLoginType());
				}
				accountUsername.setVisibility(View.VISIBLE);
				// Reads the email from Fenberen.getProfile() rather than the userProfile argument,
				// so the two must describe the same user.
				accountUsername.setText(Fenberen.getProfile().getEmail());
				TextView button = (TextView) findViewById(R.id.settingsSignOutOrIn);
				button.setText(getString(R.string.Settings_LogOut));
			} else {
				TextView button = (TextView) findViewById(R.id.settingsSignOutOrIn);
				button.setText(getString(R.string.Settings_LogIn));
				this.findViewById(R.id.accountUsernameTextView).setVisibility(View.GONE);
				this.findViewById(R.id.socialSettingsLinearLayout).setVisibility(View.GONE);
				this.findViewById(R.id.changePasswordContainer).setVisibility(View.GONE);
			}
		} else {
			Logging.logInfoIfEnabled(TAG, "Could not set account details....userProfile object is null!", Log.DEBUG);
		}
	}

	/**
	 * Used to check for a subscription, if present --> call unSubscribe(View), else - subscribe(View);
	 * @param v
	 */
	private void doSubscribeOrUnSubscribe(View v) {
		if (isSubscriber) {
	        unSubscribe(v);
	    } else {
	        subscribe(v);
	    }
	}

	
	/**
	 * Only subscribed users trigger the network lookup, whose result arrives later through
	 * setSubscriptionSourceUIListener; everyone else gets the basic-user views at once.
	 */
	private void getAndSetSubscriptionSourceAndInfo() {
		if(FenberenActivity.isUserSubscribed()){
			BillingHelper.getSubscriptionSource(this, Fenberen.getProfile().getToken().getJsonString(), setSubscriptionSourceUIListener, R.string.web_services, R.string.secure_web_services);
		}else{
			setInfoForNonSubscriber();
		}
        		
	}

	/**
	 * Maps a push-registration error code, compared case-insensitively, to the text shown in the
	 * notifications row. SERVICE_NOT_AVAILABLE only shows a toast and leaves the row untouched.
	 * INVALID_SENDER, PHONE_REGISTRATION_ERROR and INVALID_PARAMETERS pick specific text.
	 * ACCOUNT_MISSING, AUTHENTICATION_FAILED and any unlisted code keep the generic error text.
	 */
	private void handleGCMError(String message) {
		//Authentication Failed
		//Account Missing
		//The phone doesn't currently have Internet Connectivity
		//Too Many Messages - throttled
		//Invalid parameters
		//Invalid Sender
		//Phone Registration Error
		String messageToSet = getString(R.string.General_Error);
		boolean networkErrorHandled = false;
		if(message.equalsIgnoreCase("SERVICE_NOT_AVAILABLE")){
			networkErrorHandled = true;
			// TODO Internet Access Problem & Google Fatal Error
			Toast.makeText(getActivity(), (getString(R.string.General_NetworkUnavailable)+"..."+getString(R.string.General_AttemptingReconnect)), Toast.LENGTH_SHORT).show();
		}else if((message.equalsIgnoreCase("ACCOUNT_MISSING")) || (message.equalsIgnoreCase("AUTHENTICATION_FAILED"))){
			// TODO Device believes that no Google account has been set up.
		}else if(message.equalsIgnoreCase("INVALID_SENDER")){
			// TODO The Google account sending the registration is not recognized.
			messageToSet = "Error(d)";
		}else if(message.equalsIgnoreCase("PHONE_REGISTRATION_ERROR")){
			// TODO Google Fatal Errors
			messageToSet = getString(R.string.gcm_fatal_error_device_unsupported);
		}else if(message.equalsIgnoreCase("INVALID_PARAMETERS")){
			// TODO Google Fatal Errors
			messageToSet = getString(R.string.gcm_fatal_error_device_unsupported);
		}
		if(!networkErrorHandled){
			notificationsUnavailable(messageToSet);
		}
	}

	/**
	 * Guests and Amazon builds lose the notifications section entirely; everyone else sees an
	 * unchecked, disabled checkbox with messageToSet as its label, and the spinner is hidden.
	 */
	private void notificationsUnavailable(String messageToSet) {
		Logging.logInfoIfEnabled(TAG, "notificationsUnavailable :: Could not initialize Clould messaging...", Log.WARN);

		//TODO Google Fatal Errors
		if(UserProfile.isGuest() || FenberenApplication.isAmazonBuild()){
			Logging.logInfoIfEnabled(TAG, "notificationsUnavailable :: User is guest or build type is amazon.  Hiding notification options.", Log.INFO);
			View notificationsContainer = (View) findViewById(R.id.notificationsMainContainer);
			if(notificationsContainer.getVisibility() != View.GONE){
				notificationsContainer.setVisibility(View.GONE);
				}
		}else{
			notificationsCheckBox.setChecked(false);
			notificationsCheckBox.setVisibility(View.VISIBLE);
			notificationsCheckBox.setEnabled(false);
			notificationsProgressBar.setVisibility(View.GONE);
			// TODO Internet Access Problem & Google Fatal Error - Changing the text of the notifications view
			((TextView) findViewById(R.id.toggleNotificationsText)).setText(messageToSet);
		}
	}

	//Perform Settings Information Specific API Calls
	private void performSettingsApiCalls() {
		// When offline, the lookup is not attempted; the error layout instead offers a tap to
		// retry.
		if(Fenberen.isNetworkAvailable()){
			getAndSetSubscriptionSourceAndInfo();
		}else{
			showSubSourceNetworkErrorLayout();
		}
	}

    /**
     * Handles the subscription-source reply: a null response shows the retry layout; a missing
     * "source" key only dismisses the progress dialog and leaves the views as they were; otherwise
     * the source string is stored in BillingPicker.currentSubscriptionSource and picks the views
     * to show.
     */
    private FenberenApiSyncListener setSubscriptionSourceUIListener = new FenberenApiSyncListener() {
        @Override
        public void onResponseReceived(HashMap apiResponse, String fullResponse, String formattedResponse, String rawResponse) {
        	// The reply can arrive after the fragment has gone, when touching its views or
        	// activity would fail.
        	if (!FenberenActivity.isFragmentAlive(SettingsFragment.this)) {
        		Logging.logInfoIfEnabled(TAG, "setSubscriptionSourceUIListener :: Fragment isn't alive.  Not setting subscription source on UI elements!", Log.WARN);
               return;
            }

            if (apiResponse == null) {
    			Logging.logInfoIfEnabled(TAG, "apiResponse is null....cannot proceed!", Log.DEBUG);
    			cancelProgressDialog();
    			showSubSourceNetworkErrorLayout();
    		} else {
                Object subSourceObject = apiResponse.get("source");
                String subscriptionSourceString = "";

    			if(subSourceObject != null){
    				subscriptionSourceString = subSourceObject.toString();
    				// Subscription status is re-read here, replacing the time-based value set in
    				// onActivityCreated.
    				isSubscriber = FenberenActivity.isUserSubscribed();

                    BillingPicker.currentSubscriptionSource = subscriptionSourceString;

    				// Matching is case-insensitive, so a source such as "Android-Publisher" falls
    				// into this branch through the "publisher" substring test and selects billing
    				// mechanism 0.
    				if(subscriptionSourceString.equalsIgnoreCase("AndroidPublisher") || (subscriptionSourceString.toLowerCase().contains("publisher")) || subscriptionSourceString.equalsIgnoreCase("google-in-app")){
    					Logging.logInfoIfEnabled(TAG, "getSubSourceListener :: AndroidPublisher", Log.DEBUG);
                        BillingPicker.setCurrentBillingMechansim(0);
    					cancelProgressDialog();
    					if(isSubscriber){
    						setActiveSubscriptionViews("AndroidPublisher", false);
    					}else{
    						setInfoForNonSubscriber();
    					}
    				}else if(subscriptionSourceString.equalsIgnoreCase("promocode")){
    					Logging.logInfoIfEnabled(TAG, "getSubSourceListener :: promocode", Log.DEBUG);
                        // Promo-code subscriptions select mechanism -2; the Amazon branch below
                        // leaves the current mechanism unchanged.
                        BillingPicker.setCurrentBillingMechansim(-2);
    					cancelProgressDialog();
    					if(isSubscriber){
    						setActiveSubscriptionViews("promocode", false);
    					}else{
    						setInfoForNonSubscriber();
    					}
    				}else if(subscriptionSourceString.equalsIgnoreCase("Amazon")){
    					cancelProgressDialog();
    					if(isSubscriber){
    						setActiveSubscriptionViews("Amazon", false);
    					}else{
    						setInfoForNonSubscriber();
    					}
    				}else{
    					Logging.logInfoIfEnabled(TAG, "getSubSourceListener :: subsource unknown!", Log.WARN);
    					cancelProgressDialog();
    					setUnknownSubscriptionViews();
    				}
    			}else{
    				cancelProgressDialog();
    			}
    		}
        }

		// Assumes the hosting activity is a FenberenActivity; called on every reply path except
		// the fragment-not-alive one.
		private void cancelProgressDialog() {
			((FenberenActivity) getActivity()).dismissProgressDialog();
		}
    };

	/**
	 * An unrecognised source still shows an active pass for subscribers, labelled with the "(u)"
	 * suffix through the empty source string.
	 */
	private void setUnknownSubscriptionViews() {
		if(isSubscriber){
			setActiveSubscriptionViews("", false);
		}else{
			setInfoForNonSubscriber();
		}
	}

	/**
	 * Labels the user as basic and points the subscribe row at doSubscribeOrUnSubscribe, which
	 * with isSubscriber false starts a purchase.
	 */
	private void setInfoForNonSubscriber() {
		subscriptionTime.setText(getString(R.string.Settings_YouAreBasicUser));
		subscriptionButton.setText(getString(R.string.General_SubscribeToday));
		userAccountType.setText(getString(R.string.Settings_LawnSeatsBasicUser));
		this.subscribeContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSubscribeOrUnSubscribe(v);
			}
		});
	}

	/**
	 * Setup the subscription active views and set values based on subscription source.
	 * @param subscriptionSourceString
	 * @param hideCancel 
	 */
	private void setActiveSubscriptionViews(String subscriptionSourceString, boolean hideCancel) {
    	((View) userAccountType.getParent()).setVisibility(View.VISIBLE);
    	// The row listener is replaced each time the views are rebuilt, so it always matches the
    	// latest state.
    	this.subscribeContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSubscribeOrUnSubscribe(v);
			}
		});
    	subscriptionTime.setText(getString(R.string.General_YourSubscriptionEndsOn)+Fenberen.subscriptionDate);

		// Every call in this class passes false, so the button always reads "Cancel Subscription"
		// here.
		if(!hideCancel){
			subscriptionButton.setText(getString(R.string.General_Cancel)+" "+getString(R.string.General_Subscription));
		}
    	// Source names match case-insensitively to a suffix; e.g. "amazon" gives "(Amazon)", ""
    	// gives "(u)", and any other string adds no suffix.
    	String subSource = "";
    	if(subscriptionSourceString.equalsIgnoreCase("AndroidPublisher")){
    		subSource = "(Google)";
    	}else if(subscriptionSourceString.equalsIgnoreCase("promocode")){
    		subSource = "(Promotion)";
    	}else if(subscriptionSourceString.equalsIgnoreCase("Amazon")){
    		subSource = "(Amazon)";
    	}else if(subscriptionSourceString.equalsIgnoreCase("")){
    		subSource = "(u)";
    	}
    	userAccountType.setText((getString(R.string.Settings_AllAccessPass) + subSource));
	}

	/**
	 * Show or configure the subscription error view that allows the user to tap to try to retrieve the subscription source once again
	 */
	private void showSubSourceNetworkErrorLayout() {
		((View) userAccountType.getParent()).setVisibility(View.GONE);
    	// Replaces the subscribe row with an error and retry prompt; a tap reruns
    	// performSettingsApiCalls, which checks the network again before calling.
    	subscriptionButton.setText(getString(R.string.General_Subscription)+" retrieval "+getString(R.string.General_Error));
    	subscriptionTime.setText(R.string.General_TryAgain);
		this.subscribeContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				performSettingsApiCalls();
			}
		});
	}
	
	/**
	 * Tracks whether togglePushNotesReceiver is registered so onPause only unregisters after
	 * onResume actually registered it.
	 */
	protected boolean togglePushNotesReceiverRegistered = false;

	/**
	 * Guests, Amazon builds and devices flagged by GCM.notificationServiceUnavailable get the
	 * unavailable state. Others see the checkbox reflecting the current registration, with tap and
	 * check handlers attached.
	 */
	private void setupPushNotesUI() {
		if(UserProfile.isGuest() || GCM.notificationServiceUnavailable || FenberenApplication.isAmazonBuild()){
			notificationsUnavailable(getString(R.string.gcm_fatal_error_device_unsupported));
		}else{
			View notificationsMainContainer = (View) findViewById(R.id.notificationsMainContainer);

			if(notificationsMainContainer.getVisibility() != View.VISIBLE){
				notificationsMainContainer.setVisibility(View.VISIBLE);
				}

			// The first time this runs, no change listener exists yet, so setting the initial
			// state does not start a registration.
			notificationsCheckBox.setChecked(GCM.checkRegistrationComplete(getActivity().getApplication()));
			notificationsCheckBox.setVisibility(View.VISIBLE);
			notificationsProgressBar.setVisibility(View.GONE);

			notificationsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The checkbox is swapped for a spinner until togglePushNotesReceiver reports
					// the result of the registration call started below.
					notificationsCheckBox.setVisibility(View.GONE);
					notificationsProgressBar.setVisibility(View.VISIBLE);
					if (isChecked) {
						GCM.registerGCM(SettingsFragment.this.getActivity());
					} else {
						GCM.unregisterGCM(SettingsFragment.this.getActivity());
					}
					// The user's choice is stored even before the registration finishes or fails.
					addBoolean("gcmUserNotificationPref", isChecked);
				}
			});

			// A tap anywhere on the row acts as a tap on the checkbox and so goes through the
			// change listener.
			notificationsContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					notificationsCheckBox.performClick();
				}
			});
		}
	}

    /**
     * Receives push-registration results: the register or unregister strings restore the checkbox
     * in the matching state, and any other message is passed to handleGCMError as an error code.
     */
    private final BroadcastReceiver togglePushNotesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String newMessage = intent.getExtras().getString("message");
            Logging.logInfoIfEnabled(TAG, "GCM togglePushNotesReceiver - "+newMessage, Log.DEBUG);
            // Any message that is neither the register nor the unregister string is treated as an
            // error code.
            if (!(newMessage.equals(context.getString(R.string.options_register)) || newMessage.equals(context.getString(R.string.options_unregister)))) {
                handleGCMError(newMessage);
            }else{
            	boolean isChecked = newMessage.equals(context.getString(R.string.options_register)) ? true : newMessage.equals(context.getString(R.string.options_unregister)) ? false: false;
	            notificationsCheckBox.setChecked(isChecked);
	            notificationsCheckBox.setVisibility(View.VISIBLE);
	            notificationsProgressBar.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Reads the link flags from Fenberen.getSharedPrefs(); the local prefs shadows the field set
     * in onActivityCreated. Either flag shows Linked On; otherwise login type 2 shows no text and
     * every other type shows Linked Off.
     */
    private void updateSocialStatusText(){
        SharedPreferences prefs = FenberenApplication.Fenberen.getSharedPrefs();
        boolean autoLoginFB = prefs.getBoolean("facebookLinked", false);
        boolean autoLoginGP = prefs.getBoolean("autologinGP", false);
        if (autoLoginFB || autoLoginGP) {
        	socialStatusText.setText(getString(R.string.Settings_LinkedOn));
        } else {
        	// 2 = Amazon login
        	if (Fenberen.getProfile().getLoginType() == 2){
        		socialStatusText.setText("");
        	}else{
        		socialStatusText.setText(getString(R.string.Settings_LinkedOff));
        	}
        }
    }
    
    /**
     * This subscription is the subscription button and is used as the main event to start the payment process. 
     * @param v
     */
    public void subscribe(View v){
    	// Guests are sent to login with request code 31, which fragmentConversionOnActivityResult
    	// recognises to refresh the account views afterwards.
    	if(!isGuestUser()){
			Logging.logInfoIfEnabled(TAG, "Call to subscribe triggered!", Log.INFO);
            BillingHelper.doSubscribe(v, this, TAG);
    	}else{
    		this.redirectGuestToLoginScreen(31);
    	}
    }

    public void unSubscribe(View v) {
		Logging.logInfoIfEnabled(TAG, "Call to un-subscribe triggered!", Log.INFO);
		BillingHelper.doUnsubscribe(v, this.getActivity(), "Settings");
    }

	@Override
    public void onPause() {
		// Unregistering before super.onPause keeps the receiver from firing into a paused
		// fragment.
		if (togglePushNotesReceiverRegistered) {
			unRegisterPushNotesReceiver();
		}
        super.onPause();
    }

    private void unRegisterPushNotesReceiver() {
        unregisterReceiver(togglePushNotesReceiver);
        togglePushNotesReceiverRegistered = false;
    }

    @Override
    public void onResume() {
    	// When the application is dead, neither the UI refresh nor the registration happens, and
    	// the flag stays false for the next onPause.
    	if(!FenberenApplication.amIDead()){
	    	checkInitializeSocialLoginUI(FenberenApplication.Fenberen.getProfile()); // If they have changed accounts, this needs to change appropriately
	        registerPushNotesReceiver();
    	}
        super.onResume();
    }

    private void registerPushNotesReceiver() {
        // The receiver only sees broadcasts with this exact action string.
        registerReceiver(togglePushNotesReceiver, new IntentFilter("com.google.android.gcm.demo.app.DISPLAY_MESSAGE"));
        togglePushNotesReceiverRegistered = true;
    }

	/**
	 * About and Terms open the INFO fragment with "info" set to "about" or "terms"; feedback opens
	 * a mail intent and returns early. Any other view id opens INFO with an empty bundle.
	 */
	public void goToPage(View v) {
		Bundle b = new Bundle();

		if (v.getId() == R.id.aboutContainer) {
			b.putString("info", "about");
		}
		else if (v.getId() == R.id.termsContainer) {
			b.putString("info", "terms");
		}
		else if (v.getId() == R.id.sendFeedbackContainer) {
			Intent intent = new Intent(Intent.ACTION_SENDTO);
			// Spaces are encoded by hand, e.g. a subject of "App help" becomes "App%20help" in the
			// mailto URI.
			Uri mailtoUri = Uri.parse((getString(R.string.General_MailToFenberen) + "?subject=" +  getString(R.string.General_FenberenMailSubjectLine)).replace(" ", "%20"));
			intent.setData(mailtoUri);
			// When no activity can handle the mail intent, an alert is shown instead of crashing.
			try {
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "Mail Client - Activity not found exception");
				alertFactory.alert(this, getString(R.string.Settings_CantLocateEmailClientTitle), getString(R.string.Settings_CantLocateEmailClientDesc));
			}
			return;
		}
		((NavDrawerActivity)getActivity()).selectFenberenFragment(NavDrawerActivity.FenberenFragmentEnum.INFO, 0, b);
	}

	/**
	 * For login type 2 the listener stays null, which clears any earlier click handler on the
	 * container. Other types navigate to SETTINGS_SOCIAL, passing the displayed social title as
	 * "socialType".
	 */
	public void setSocialInfoContainerClickListener(){
		View.OnClickListener listener = null;
		//TODO Might need to amend this later for Amazon
		if(Fenberen.getProfile().getLoginType() != 2){
			Logging.logInfoIfEnabled(TAG, "setSocialInfoContainerClickListener :: Setting standard click listener for socialInfoContainer.", Log.INFO);
			listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//go to other fragment for control
					Bundle b = new Bundle();
					b.putString("socialType", socialStatusType.getText().toString());
					((NavDrawerActivity)getActivity()).selectFenberenFragment(NavDrawerActivity.FenberenFragmentEnum.SETTINGS_SOCIAL, 0, b);
				}
			};
		}
		socialInfoContainer.setOnClickListener(listener);
	}
	
	@Override
	public boolean fragmentConversionReinitializeBilling(){
		// Same package-name test as onActivityCreated; the method reports true whether or not the
		// handler was reset.
		if (!this.getPackageName().contains("amazon")) {
			
			//Reinitialize Billing By Interface Method/Property
			this.setBillingHandler(TAG);
		}
		return true;
	}
	

	@Override
	public boolean fragmentConversionGoBackToSubscriptionAfterLogin(){
		// Resumes the purchase after a guest has logged in, passing no view.
		doSubscribe(null, this, TAG);
		return true;
	}
	
	/**
	 * Handle the OnKeyDown event in this particular case
	 */
	@Override
	public boolean fragmentConversionOnKeyDown(int keyCode, KeyEvent event){
		// Returns false for every key code.
		return false;
	}

	/**
	 * Handle the result of the login requested from subscribe
	 */
	@Override
	public void fragmentConversionOnActivityResult(int requestCode, int resultCode, Intent data) {
		// 31 is the request code used in subscribe for redirecting guests; on success the email is
		// refreshed, and a signed-in profile that is not of type -2 regains the change-password
		// row and social section.
		if (requestCode == 31) {
            if (resultCode == Activity.RESULT_OK) {
		    	accountUsername.setText(Fenberen.getProfile().getEmail());
		    	UserProfile userProfile = Fenberen.getProfile();
				if(userProfile.getLoginType() != -2){
					findViewById(R.id.changePasswordContainer).setVisibility(View.VISIBLE);
					checkInitializeSocialLoginUI(userProfile);
				}
            } 
        }
	}

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
        // The codec picker is dismissed on every configuration change, and an open password dialog
        // is resized for the new orientation.
        allThingsVideo.mVideoCodecs.dismissCodecPicker();

        if (dialogPass != null) {
            if (dialogPass.isShowing()) {
                configurePassDialogSize();
            }
        }
    }
	
	
	public void onSignOut() {
		this.finish();
    }
	
	public void changePassword(View v) {
		// A new dialog replaces dialogPass on every call, so later resizes only affect the most
		// recent one.
		dialogPass = new FenberenFragmentConverter.Dialog(this);
		dialogPass.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogPass.setContentView(R.layout.changepass_dialog);
		dialogPass.setCancelable(true);
		final EditText password = (EditText) dialogPass.findViewById(R.id.SettingsPassword);
		final EditText passwordRepeat = (EditText) dialogPass.findViewById(R.id.SettingsPasswordRepeat);
		TextView button = (TextView) dialogPass.findViewById(R.id.confirmPasswordChangeButton);
		TextView cancelButton = (TextView) dialogPass.findViewById(R.id.cancelPasswordChangeButton);
		
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AuthUtils authUtils = new AuthUtils(FenberenApplication.Fenberen);
				// validatePasswords returns a pair: index 0 is "true" on success, and otherwise
				// index 1 holds the message shown in the alert.
				String[] passwordVerify = authUtils.validatePasswords(password.getText().toString(),passwordRepeat.getText().toString());
				if(TextUtils.equals(passwordVerify[0], "true")){
					// Validation sees the untrimmed text, but the value sent is trimmed, e.g.
					// "secret1 " is saved as "secret1".
					String pass = password.getText().toString().trim();
					UserProfile userProfile = FenberenApplication.Fenberen.getProfile();
					userProfile.setPassword(pass);
					new ChangePassword(pass).execute(userProfile);
					dialogPass.dismiss();
				}else{
					new AlertFactory().alert(SettingsFragment.this, getString(R.string.General_Sorry), passwordVerify[1]);
				}
			}
			
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogPass.dismiss();
			}
		});

        // Sized before show so the dialog first appears at the width for the current orientation.
        configurePassDialogSize();
        dialogPass.show();
	}

	/**
	 * Sends the profile update off the main thread; onPreExecute shows the progress dialog that
	 * onPostExecute dismisses, and the result is true only when UpdateProfile returned a profile.
	 */
	private class ChangePassword extends AsyncTask <UserProfile , Void, Boolean> {

		private String newPassword;
		ChangePassword(String newPassword){
			this.newPassword = newPassword;
		}

		@Override
		protected Boolean doInBackground(UserProfile... params) {
			// Only the first profile passed to execute is used.
			UserProfile profile = (UserProfile) params[0];
			UserProfile result = null;
			try {
				result = profile.UpdateProfile(SettingsFragment.this, Fenberen.getProfile(), profile, R.string.web_services, R.string.secure_web_services);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return (result != null) ? true : false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			AlertFactory error = new AlertFactory();
			pd.dismiss();
			if(result){
				error.alert(SettingsFragment.this, getString(R.string.Settings_Settings), getString(R.string.Settings_PasswordHasBeenChanged));
				// A stored password is rewritten only when one already exists and is non-empty; it
				// is replaced with the new one Base64-encoded, and "qpe" is set to true.
				if (getSetting("fenberenPassword") != null && !getSetting("fenberenPassword").equals("")) {
	                addBoolean("qpe", true);
	                addSetting("fenberenPassword", Base64.encodeToString(newPassword.getBytes(), Base64.DEFAULT));
		        }
			}else{
				error.alert(SettingsFragment.this, getString(R.string.General_Error), getString(R.string.General_IssueUpdatingYourAccount));
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(getActivity(), getString(R.string.Settings_Settings), getString(R.string.Settings_ChangingPassword));
		}
		
	}

	@Override
	public void trackActivityEvent(String category, String action, String label, int value) {
		AnalyticsUtils.getInstance(this).trackEvent(category, action, label, value);
	}

	@Override
	public void trackActivityView(String view) {
		AnalyticsUtils.getInstance(this, FenberenApplication.getGoogleAnalyticsUACode(this)).trackPageView(view);
	}

	@Override
	public void developerOptionSelect(View v){
		super.developerOptionSelect(v);
		//If debugging and need to update UI elements based on set variables
		if(v.getId() == R.id.updateUIAfterSubscriptionPurchase){
			this.fragmentConversionUpdateUI(true);
		}
	}

    @Override
    public void setActionBarLayout(){
		// The title is assigned first, so it is in place when super.setActionBarLayout() runs.
		qFragmentToolbarTitleText = getString(mCurrentFenberenFragmentEnum.getCurrentFragmentMenuTitleResource());
		super.setActionBarLayout();
    }
}
