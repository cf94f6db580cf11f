/*
 * Drives the login screen, which is one layout holding three swappable pages: a home page, a
 * sign-in form and a sign-up form. Taps, keyboard Done actions and the back key change the page or
 * pass the entered credentials to a FenberenLoginAndReg helper. The helper reports back through a
 * hooker object that shows progress, restores the buttons, shows errors or ends the flow, and
 * success opens NavDrawerActivity with any deep-link extras. A background of animated sliding rows
 * is built after the first layout pass, and when the last row is ready an automatic login may
 * start. Orientation changes re-inflate the layout and carry the form state over by hand.
 */
package com.fenberen.core;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrelia.json.Device;
import com.syrelia.json.UserProfile;
import com.facebook.Session;
import com.facebook.SessionState;
import com.flurry.android.FlurryAgent;
import com.fenberen.handheld.R;
import com.fenberen.handheld.fragments.reg.FenberenLoginAndReg;
import com.fenberen.utils.Logging;

import java.util.ArrayList;

public class Login extends FenberenActivity {
	private static final String TAG = Login.class.getSimpleName();

	/**
	 * Together with isSigninPageShown this picks the page: register true means sign-up,
	 * isSigninPageShown true means sign-in, and both false means home. doViewSwap() reads them to
	 * restore the page after the layout is re-inflated.
	 */
	boolean register = false;
	private boolean isSigninPageShown = false;

	private LinearLayout loginLogoBackArrowContainer;

	/**
	 * Page ids accepted by doViewSwap(int); any other value falls to the empty default case, which
	 * only hides the logo text.
	 */
	private static final int LAYOUT_HOME = 0;
	private static final int LAYOUT_SIGN_IN = 1;
	private static final int LAYOUT_SIGN_UP = 2;

	/**
	 * Number of background rows for each device class and orientation; createSlidingRows picks one
	 * of the four.
	 */
	private static final int SLIDING_ROWS_COUNT_PHONE_PORT = 5;
	private static final int SLIDING_ROWS_COUNT_TABLET_PORT = 10;
	private static final int SLIDING_ROWS_COUNT_PHONE_LAND = 3;
	private static final int SLIDING_ROWS_COUNT_TABLET_LAND = 5;

	private LinearLayout loginSigninBottomContainerBtnLeft;
	/**
	 * Guard for createSlidingRows so the rows are built only once until removeSlidingRows clears
	 * it.
	 */
	private boolean isBackgroundMoving = false;

	boolean loginMode = false;
	/**
	 * Read from the "autologin" preference in onCreate; checked only when the last sliding row
	 * reports that it was created.
	 */
	boolean autoLogin;
	Device device;
	UserProfile up;
	/**
	 * Deep-link target and its parameters, read from the launching intent and forwarded by
	 * launchNextActivity.
	 */
	String destination = null;
	String[] params = null;

	LinearLayout enterFenberenButton;
	EditText email;
	EditText password;

	Button loginSigninBottomContainerBtnMain;

	CheckBox tosRadioButton;

	EditText emailSignUp;
	EditText passwordSignUp;
	EditText repeatPassword;
	EditText repeatEmail;
	TextView tosTextView;
	EditText promoCode;

	TextView loginProgressText;
	LinearLayout loadingSpinnerLinearLayoutContainer;
	TextView loginProgressText2;
	LinearLayout loadingSpinnerLinearLayoutContainer2;
	Button facebookLoginButton;
	Button forgotPasswordButton;
	boolean isGuestMaxVideosReached;
	Button googlePlusLoginButton;

	// Code related to sliding images
	private SlidingRow slidingRowArray[];
	
	@Override
	public void onStart() {
		// Starts an analytics session and records a page view each time the screen becomes
		// visible; onStop ends it.
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.onPageView();
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		// Hides both progress overlays, clears their text and re-enables the buttons, so that
		// returning to this screen does not show a stale loading state.
		loadingSpinnerLinearLayoutContainer.setVisibility(View.INVISIBLE);
		loadingSpinnerLinearLayoutContainer2.setVisibility(View.INVISIBLE);
		loginProgressText.setText("");
		loginProgressText2.setText("");
		enableAllButtons();
	}
	
	@Override
	public void onPause() {
		// Removes the Facebook callback while paused; onResume restores it, so the two calls stay
		// paired.
		fbHelper.removeCallback();
		super.onPause();
	}
	
	/**
	 * Callbacks from the login and registration helper back into this screen: start of a request,
	 * return to the normal layout, success and error.
	 */
	private FenberenLoginAndReg.FenberenLoginRegHooker mFenberenLoginRegHooker = new FenberenLoginAndReg.FenberenLoginRegHooker(){

		@Override
		public void onRegLoginStart(String message) {
			// Both overlay and text pairs are updated because the layout has two spinner
			// containers, and all buttons are disabled so a second request cannot start while this
			// one runs.
			loadingSpinnerLinearLayoutContainer.setVisibility(View.VISIBLE);
			loadingSpinnerLinearLayoutContainer2.setVisibility(View.VISIBLE);
			loginProgressText.setText(message);
			loginProgressText2.setText(message);
			killAllButtons();
		}
		
		@Override
		public void onShowNormalLayout() {
			enableAllButtons();
			loadingSpinnerLinearLayoutContainer.setVisibility(View.INVISIBLE);
			loadingSpinnerLinearLayoutContainer2.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onFinishLoginReg() {
			// Success goes through the same exit path as a completed Facebook login.
			launchNextActivity();
		}

		@Override
		public void onShowError(int type, String message) {
			AlertFactory alert = new AlertFactory();
			alert.alert(Login.this, getString(R.string.General_Sorry), message);	
		}
		
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before the superclass onCreate runs, so the value is already in place while the base
		// activity initializes.
		checkLogin = false;
		super.onCreate(savedInstanceState);
		
		// The page view and the version event below are skipped when the intent carries
		// isFromLogout set to true; they are sent when there are no extras at all.
		if(getIntent().getExtras() == null || getIntent().getExtras().getBoolean("isFromLogout") == false)
		{
			trackActivityView("/login/");
		}
		
		getSupportActionBar().hide();		

		initializeViews();
		
		// The helper must exist before getDataFromIntent, the guest check below and doViewSwap,
		// all of which read or write its fields.
		mFenberenLoginAndRegHelper = new FenberenLoginAndReg(mFenberenLoginRegHooker, this, email.getText().toString(), passwordSignUp.getText().toString(), promoCode.getText().toString()); 

		// Guest users who were sent here while browsing get "maybe later" wording on both skip
		// buttons; any other entry resets the application state instead.
		if(mFenberenLoginAndRegHelper.isGuestRedirectedHereWhileBrowsing == true)
		{
			((TextView)((LinearLayout)findViewById(R.id.skipRegistrationButton)).getChildAt(0)).setText(getString(R.string.Login_MaybeLater));
			((TextView)((LinearLayout)findViewById(R.id.skipRegistrationButton)).getChildAt(1)).setText(getString(R.string.Login_BackToFenberen));
			((TextView)((LinearLayout)findViewById(R.id.LoginSigninBottomContainerBtnRight)).getChildAt(0)).setText(getString(R.string.Login_MaybeLater));
			((TextView)((LinearLayout)findViewById(R.id.LoginSigninBottomContainerBtnRight)).getChildAt(1)).setText(getString(R.string.Login_BackToFenberen));
		}
		else
		{
			FenberenApplication.Fenberen.ResetApplication();
		}
		
		getDataFromIntent(getIntent());
		
		// Track the app version on start.
		if(getIntent().getExtras() == null || getIntent().getExtras().getBoolean("isFromLogout") == false)
		{
			trackActivityEvent("Login", "version check", getVersionName(), 1);
		}

		// Row creation is deferred to the first global layout; autoLogin is assigned below it,
		// before that callback can fire.
		initCreateSlidingRows();
		
		autoLogin = settings.getBoolean("autologin", false);
		
		mFenberenLoginAndRegHelper.setUserEmailEditText(email);
		mFenberenLoginAndRegHelper.setUserPasswordEditText(password);
		
		// With both page flags still false at this point, the home page is shown.
		doViewSwap();
	}

	private void initializeViews() 
	{
		// Inflates the whole layout again, so every view reference below is refreshed;
		// onConfigurationChanged relies on this to re-bind the views after rotation.
		setContentView(R.layout.login_googleplus);

		email = (EditText) findViewById(R.id.LoginEmail);
		password = (EditText) findViewById(R.id.LoginPassword);
		emailSignUp = (EditText) findViewById(R.id.LoginEmailSignUp);
		passwordSignUp = (EditText) findViewById(R.id.LoginPasswordSignUp);
		tosTextView = (TextView) findViewById(R.id.tosTextView);
		tosRadioButton = (CheckBox) findViewById(R.id.tosRadioButton);
		loadingSpinnerLinearLayoutContainer = (LinearLayout) findViewById(R.id.loadingSpinnerLinearLayoutContainer);
		loginProgressText = (TextView) findViewById(R.id.loginProgressText);
		
		loadingSpinnerLinearLayoutContainer2 = (LinearLayout) findViewById(R.id.loadingSpinnerLinearLayoutContainer2);
		loginProgressText2 = (TextView) findViewById(R.id.loginProgressText2);
		
		createFacebookLoginButton();
		forgotPasswordButton = (Button) findViewById(R.id.forgotPasswordButton);

		enterFenberenButton = (LinearLayout) findViewById(R.id.enterFenberenButton);

		loginSigninBottomContainerBtnMain = (Button) findViewById(R.id.LoginSigninBottomContainerBtnMain);

		promoCode = (EditText) findViewById(R.id.promoCodeEditText);
		loginSigninBottomContainerBtnLeft = (LinearLayout) findViewById(R.id.LoginSigninBottomContainerBtnLeft);
		loginLogoBackArrowContainer = (LinearLayout) findViewById(R.id.loginLogoBackArrowContainer);
		
		createGooglePlusButton();

		// Pressing Done on the sign-in password field submits the sign-in form, just as the main
		// bottom button does on that page.
		password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					mFenberenLoginAndRegHelper.doFenberenLogin();
					handled = true;
				}
				return handled;
			}
		});

		((EditText) findViewById(R.id.LoginPasswordSignUpRepeat)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_DONE ) {
					doRegister(null);
					handled = true;
				}
				return handled;
			}
		});

		// The privacy text is underlined across its full length and appended after any text the
		// view already has from the layout.
		SpannableString content = new SpannableString(getString(R.string.Login_PrivacyPolicyText));
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		tosTextView.append(content);
	}

	/**
	 * Sets up the Google+ button when the layout has it; a missing button is only logged, and
	 * allButtons skips it while it is null.
	 */
	private void createGooglePlusButton() {
		try {
			googlePlusLoginButton = (Button) findViewById(R.id.googleplusLoginButton);
			if (googlePlusLoginButton != null) {
				Logging.logInfoIfEnabled(TAG, "googlePlusLoginButton created!", Log.DEBUG);
				googlePlusLoginButton.setOnClickListener(gpsHelper.gPlusSignInClickListener);
				// The label is built from the Facebook sign-in string by swapping the Facebook
				// title for the Google+ title and then removing every "+" character.
				googlePlusLoginButton.setText(getString(R.string.Login_SignInWithFb)
						.replace(getString(R.string.General_FacebookTitle), getString(R.string.General_GooglePlusTitle)).replace("+", ""));
				recenterButtonTextWithCompoundDrawable(googlePlusLoginButton);
			} else {
				Logging.logInfoIfEnabled(TAG, "createGooglePlusLoginButton :: Can't get an instance of R.id.googlePlusLoginButton...are you loading a layout resource that has this button?", Log.WARN);
			}
		} catch (NoSuchFieldError nsf) {
			// A NoSuchFieldError raised while resolving the button id is caught here and printed
			// only when logging is on.
			if (FenberenApplication.IS_LOGGING_ON) {
				nsf.printStackTrace();
			}
		}
	}

	/**
	 * Reads the deep-link target and the guest flags from the intent. When the intent has no
	 * extras, the first line throws, and the catch leaves destination, params and both guest flags
	 * with their previous values.
	 */
	private void getDataFromIntent(Intent intent) {
		try {
			destination = intent.getExtras().getString("destination");
			// The extra is cast straight to String[]; a value of another type throws, and the
			// catch logs the exception.
			params = (String[]) intent.getExtras().get("deepLinkParams");

			mFenberenLoginAndRegHelper.isGuestRedirectedHereWhileBrowsing = false;
			// getBooleanExtra returns false when the extra is absent, so a plain intent ends with
			// both guest flags false.
			mFenberenLoginAndRegHelper.isGuestRedirectedHereWhileBrowsing = intent.getBooleanExtra("guest_redirected", false);
			
			isGuestMaxVideosReached = false;
			isGuestMaxVideosReached = intent.getBooleanExtra("guest_redirected_after_max_videos", false);
		} catch (Exception error) {
			Logging.logInfoIfEnabled(TAG, "getDataFromIntent() :: " + error.toString(), Log.DEBUG);
		}
	}

	private void createFacebookLoginButton() {
		facebookLoginButton = (Button) findViewById(R.id.facebookLoginButton);
		// The Facebook button must have a left compound drawable, because the recentering step
		// reads it directly.
		recenterButtonTextWithCompoundDrawable(facebookLoginButton);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		fbHelper.restoreCallback();
	}

	public void doInfo(View v) {
		AlertFactory af = new AlertFactory();
		af.alert(this, getString(R.string.Settings_AllAccessPass), getString(R.string.trial_info));
	}

	/**
	 * Shared by the sign-up button, the Done action and the main bottom button; v is null when
	 * called from code.
	 */
	public void doRegister(View v) {
		loginMode = false;
		// New Sign-Up
		repeatPassword = (EditText) findViewById(R.id.LoginPasswordSignUpRepeat);
		mFenberenLoginAndRegHelper.doRegister(v, repeatPassword.getText().toString(), tosRadioButton.isChecked());
	}

	public void doGuestLogin(View v) {
		mFenberenLoginAndRegHelper.doGuestLogin(v);
	}

	public void doFacebookLogin(View v) {
		mFenberenLoginAndRegHelper.doFacebookLogin();
	}

	public void doForgot(View v) {
		mFenberenLoginAndRegHelper.doResetPassword();
	}

	private View.OnClickListener doLoginClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mFenberenLoginAndRegHelper.doFenberenLogin();
		}
	};

	private View.OnClickListener doRegisterClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			doRegister(null);
		}
	};

	private void doViewSwap(int layoutToShow) {
		// The logo text is hidden first and shown again only on the home page for a redirected
		// guest.
		findViewById(R.id.loginLogoText).setVisibility(View.GONE);

		switch (layoutToShow) {
		case LAYOUT_HOME:
			findViewById(R.id.enterOrCreateAccountLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.signUpScrollView).setVisibility(View.GONE);
			findViewById(R.id.signInContainer).setVisibility(View.GONE);

			findViewById(R.id.LoginHomeBottomContainer).setVisibility(View.VISIBLE);
			findViewById(R.id.LoginSigninBottomContainer).setVisibility(View.GONE);

			register = false;
			isSigninPageShown = false;

			loginLogoBackArrowContainer.setVisibility(View.GONE);

			// The home page always uses the portrait arrangement, whatever the device orientation;
			// the two form pages follow the real orientation.
			setLayoutOrientation(Configuration.ORIENTATION_PORTRAIT);

			if (mFenberenLoginAndRegHelper.isGuestRedirectedHereWhileBrowsing) {
				findViewById(R.id.loginLogoText).setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.loginLogoText)).setText(isGuestMaxVideosReached ? R.string.Login_GuestTitleVideosWatched : R.string.Login_GuestTitleSubscribe);
			}
			break;
		case LAYOUT_SIGN_IN:
			findViewById(R.id.enterOrCreateAccountLayout).setVisibility(View.GONE);
			findViewById(R.id.signUpScrollView).setVisibility(View.GONE);
			findViewById(R.id.signInContainer).setVisibility(View.VISIBLE);

			findViewById(R.id.LoginHomeBottomContainer).setVisibility(View.GONE);
			findViewById(R.id.LoginSigninBottomContainer).setVisibility(View.VISIBLE);

			register = false;
			isSigninPageShown = true;

			loginSigninBottomContainerBtnMain.setText(getString(R.string.Login_SignInUppercase));
			((TextView) loginSigninBottomContainerBtnLeft.getChildAt(0)).setText(getString(R.string.Login_GetStarted));
			((TextView) loginSigninBottomContainerBtnLeft.getChildAt(1)).setText(getString(R.string.Login_CreateAccount));

			// The same main bottom button is reused on both form pages; its label and click
			// listener are swapped to match the page each time.
			loginSigninBottomContainerBtnMain.setOnClickListener(doLoginClickListener);

			loginLogoBackArrowContainer.setVisibility(View.VISIBLE);

			// Hands the sign-in field values to the helper on each swap; the sign-up page passes
			// its own pair of fields.
			mFenberenLoginAndRegHelper.setCurrentEmailAndPWEditTexts(email.getText().toString(), password.getText().toString());

			setLayoutOrientation(getResources().getConfiguration().orientation);
			break;
		case LAYOUT_SIGN_UP:
			findViewById(R.id.enterOrCreateAccountLayout).setVisibility(View.GONE);
			findViewById(R.id.signUpScrollView).setVisibility(View.VISIBLE);
			findViewById(R.id.signInContainer).setVisibility(View.GONE);

			findViewById(R.id.LoginHomeBottomContainer).setVisibility(View.GONE);
			findViewById(R.id.LoginSigninBottomContainer).setVisibility(View.VISIBLE);

			register = true;
			isSigninPageShown = false;

			((TextView) loginSigninBottomContainerBtnLeft.getChildAt(0)).setText(getString(R.string.Login_SignInUppercase));
			((TextView) loginSigninBottomContainerBtnLeft.getChildAt(1)).setText(getString(R.string.Login_ExistingAccount));
			loginSigninBottomContainerBtnMain.setText("CREATE ACCOUNT");

			loginSigninBottomContainerBtnMain.setOnClickListener(doRegisterClickListener);

			loginLogoBackArrowContainer.setVisibility(View.VISIBLE);

			mFenberenLoginAndRegHelper.setCurrentEmailAndPWEditTexts(emailSignUp.getText().toString(), passwordSignUp.getText().toString());

			setLayoutOrientation(getResources().getConfiguration().orientation);
			break;
		default:
		}
	}

	/**
	 * Click handler that maps the tapped view to a page. The left bottom button toggles between
	 * the two forms: from sign-up (register true) it opens sign-in, otherwise it opens sign-up.
	 * The back arrow returns home, and an unknown id does nothing.
	 */
	public void doViewSwap(View v) {
		if (v.getId() == R.id.enterFenberenButton) {
			doViewSwap(LAYOUT_SIGN_IN);
		} else if (v.getId() == R.id.registerButton) {
			doViewSwap(LAYOUT_SIGN_UP);
		} else if (v.getId() == R.id.LoginSigninBottomContainerBtnLeft) {
			doViewSwap((register ? LAYOUT_SIGN_IN : LAYOUT_SIGN_UP));
		} else if (v.getId() == R.id.loginLogoBackArrowContainer) {
			doViewSwap(LAYOUT_HOME);
		}
	}

	/**
	 * Rebuilds the page from the two flags rather than from a stored page id; register wins if
	 * both flags are somehow true.
	 */
	private void doViewSwap() {
		if (register) {
			doViewSwap(LAYOUT_SIGN_UP);
		} else if (isSigninPageShown) {
			doViewSwap(LAYOUT_SIGN_IN);
		} else {
			doViewSwap(LAYOUT_HOME);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding items, so the menu is empty.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here; other keys go to the superclass.
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// On either form page, back returns to the home page instead of leaving the screen.
			if (register || isSigninPageShown) {
				doViewSwap(LAYOUT_HOME);
			} else {
				// When the helper's Facebook flag is set, back hides the first spinner, re-enables
				// the buttons, refills the sign-in fields from saved settings and clears the flag.
				if (mFenberenLoginAndRegHelper.getIsFbDialogShowing()) {
					loadingSpinnerLinearLayoutContainer.setVisibility(View.INVISIBLE);
					enableAllButtons();
					email.setText(settings.getString("fenberen_login_email", ""));
					password.setText(settings.getString("fenberenPassword", ""));
					mFenberenLoginAndRegHelper.setIsFbDialogShowing(false);
				} else {
					// Otherwise a redirected guest closes this screen, while any other user moves
					// the whole task to the background.
					if (!mFenberenLoginAndRegHelper.isGuestRedirectedHereWhileBrowsing) {
						this.moveTaskToBack(true);
					}
					else {
						this.finish();
					}
				}
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onFacebookSessionStateChange(Session session, SessionState state, Exception exception, boolean isLogout) {
		// An opened session either finishes directly, when the Facebook flow began from a Fenberen
		// login and its flag is cleared first, or starts the helper's Facebook login. A closed
		// session restores the buttons and hides both spinners.
		if (state.isOpened()) {
			Logging.logInfoIfEnabled(TAG, "Facebook - Logged in...", Log.DEBUG);
			// try to connect to Fenberen
			if (fbHelper.isFromFenberenLogin) {
				fbHelper.isFromFenberenLogin = false;
				launchNextActivity();
			} else {
				mFenberenLoginAndRegHelper.doFacebookLogin();
			}
		} else if (state.isClosed()) {
			Logging.logInfoIfEnabled(TAG, "Facebook - Logged out...", Log.DEBUG);
			enableAllButtons();
			loadingSpinnerLinearLayoutContainer.setVisibility(View.INVISIBLE);
			loadingSpinnerLinearLayoutContainer2.setVisibility(View.INVISIBLE);
		}
	}

	private void launchNextActivity() {
		// Before leaving, the helper registers for GCM and the Facebook permissions are refreshed
		// using the helper's isFbDeviceInLinkedList value.
		mFenberenLoginAndRegHelper.doRegisterGCM();

		fbHelper.refreshFacebookPermissions(mFenberenLoginAndRegHelper.isFbDeviceInLinkedList);

		Intent i;
		if (destination == null) {
			i = new Intent(this, NavDrawerActivity.class);
		} else {
			i = new Intent(this, NavDrawerActivity.class);
			// The destination and, when present, the deep-link parameters are forwarded under the
			// same extra names that getDataFromIntent reads.
			i.putExtra("destination", destination);
			if (params != null) {
				i.putExtra("deepLinkParams", params);
			}
		}
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
		// Finishing means back from the next screen does not return to the login form.
		finish();
		return;
	}

	public void showTos(View v) {
		mFenberenLoginAndRegHelper.doShowTerms();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The re-inflation in initializeViews would discard everything typed, so every field, the
		// checkbox, the promo code and the first spinner's state are read out first and written
		// back afterwards.
		super.onConfigurationChanged(newConfig);
		// Save the current form state before the layout is re-inflated

		String prevEmail = email.getText().toString();
		String prevPassword = password.getText().toString();

		String prevEmailSignUp = emailSignUp.getText().toString();
		String prevPasswordSignUp = passwordSignUp.getText().toString();
		String prevLoginPasswordSignUpRepeat = ((EditText) findViewById(R.id.LoginPasswordSignUpRepeat)).getText().toString();
		boolean isPrivacyPolicyChecked = tosRadioButton.isChecked();

		String promoCodeText = promoCode.getText().toString();

		int loadingSpinnerLinearLayoutContainerVisibility = findViewById(R.id.loadingSpinnerLinearLayoutContainer).getVisibility();
		String loginProgressString = ((TextView) findViewById(R.id.loginProgressText)).getText().toString();

		initializeViews();

		loadingSpinnerLinearLayoutContainer.setVisibility(loadingSpinnerLinearLayoutContainerVisibility);
		loginProgressText.setText(loginProgressString);

		((EditText) findViewById(R.id.LoginPasswordSignUpRepeat)).setText(prevLoginPasswordSignUpRepeat);

		// An empty sign-in field falls back to the saved values in settings; for example, a blank
		// email becomes the stored fenberen_login_email, or "" when nothing is saved.
		if (prevEmail.equals("")) {
			email.setText(settings.getString("fenberen_login_email", ""));
		} else {
			email.setText(prevEmail);
		}

		if (prevPassword.equals("")) {
			password.setText(settings.getString("fenberenPassword", ""));
		} else {
			password.setText(prevPassword);
		}

		emailSignUp.setText(prevEmailSignUp);
		passwordSignUp.setText(prevPasswordSignUp);

		tosRadioButton.setChecked(isPrivacyPolicyChecked);
		promoCode.setText(promoCodeText);

		// Restores the page that was visible, using the register and isSigninPageShown flags,
		// which survive the re-inflation.
		doViewSwap();

		// The rows are rebuilt so their count matches the new orientation; for example, a phone
		// turned to landscape goes from 5 rows to 3. The existing row objects are stopped but not
		// demolished.
		resetSlidingRows(false);
	}

	private void setLayoutOrientation(int orientation) {
		LinearLayout mainlayout;
		mainlayout = (LinearLayout) findViewById(R.id.mainLayout);

		// Landscape places the logo and the form side by side with weights 5 and 6, so the logo
		// gets 5/11 of the width, with a 15 right margin on the logo and a 15 top margin on the
		// form. Portrait stacks them with weights 4 and 7 and no margins.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mainlayout.setOrientation(LinearLayout.HORIZONTAL);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 5);
			LinearLayout login = (LinearLayout) findViewById(R.id.loginLogoContainer);
			lp.setMargins(0, 0, 15, 0);
			login.setLayoutParams(lp);

			LinearLayout.LayoutParams lpp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 6);
			LinearLayout all = (LinearLayout) findViewById(R.id.loginEverythingBelowLogo);
			lpp.setMargins(0, 15, 0, 0);
			all.setLayoutParams(lpp);
		} else {
			mainlayout.setOrientation(LinearLayout.VERTICAL);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 4);
			LinearLayout login = (LinearLayout) findViewById(R.id.loginLogoContainer);
			lp.setMargins(0, 0, 0, 0);
			login.setLayoutParams(lp);

			LinearLayout.LayoutParams lpp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 7);
			LinearLayout all = (LinearLayout) findViewById(R.id.loginEverythingBelowLogo);
			lpp.setMargins(0, 0, 0, 0);
			all.setLayoutParams(lpp);
		}
	}

	@Override
	public boolean onSearchRequested() {
		// Search is blocked on this screen; the user is told to log in first, and returning false
		// stops the search from starting.
		Toast.makeText(this, getString(R.string.Login_PleaseLoginToUseSearch), Toast.LENGTH_LONG).show();
		return false;
	}

	/**
	 * Every entry from allButtons is cast to View, including the LinearLayouts that act as
	 * buttons.
	 */
	private void setButtonClickability(Object b, boolean clickable) {
		((View) b).setEnabled(clickable);
	}

	private void killAllButtons() {
		// allButtons() builds a new list on each call, so the list is rebuilt for every index in
		// this loop and the one below.
		for (int x = 0; x < allButtons().size(); x++) {
			setButtonClickability(allButtons().get(x), false);
		}
	}

	private void enableAllButtons() {
		for (int x = 0; x < allButtons().size(); x++) {
			setButtonClickability(allButtons().get(x), true);
		}
	}

	/**
	 * Collects every control that killAllButtons and enableAllButtons toggle. Three entries are
	 * looked up by id at call time; the Google+ button is added only when it exists.
	 */
	private ArrayList<Object> allButtons() {
		ArrayList<Object> allButtons = new ArrayList<Object>();
		allButtons.add(facebookLoginButton);
		allButtons.add(forgotPasswordButton);
		allButtons.add(enterFenberenButton);
		allButtons.add(loginSigninBottomContainerBtnMain);
		allButtons.add(loginSigninBottomContainerBtnLeft);
		allButtons.add(findViewById(R.id.registerButton));
		allButtons.add(findViewById(R.id.skipRegistrationButton));
		allButtons.add(findViewById(R.id.LoginSigninBottomContainerBtnRight));
		if(googlePlusLoginButton != null) {
			allButtons.add(googlePlusLoginButton);
		}
		return allButtons;
	}

	@Override
	public void trackActivityView(String activityName) {
		// track google analytics for screen view
		AnalyticsUtils.getInstance(this, FenberenApplication.getGoogleAnalyticsUACode(this)).trackPageView(activityName);
	}

	@Override
	public void trackActivityEvent(String category, String action, String label, int value) {
		// Every event goes to analytics, and the "registration form" action also records a
		// registration through mHasOffersTrackingHelper.
		AnalyticsUtils.getInstance(this).trackEvent(category, action, label, value);

		if (action.equals("registration form")) {
			mHasOffersTrackingHelper.trackRegister();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Logging.logInfoIfEnabled(TAG, "onNewIntent() called", Log.DEBUG);

		// Used for deep linking.
		getDataFromIntent(intent);
	}

	/**
	 * Recenters the text of a button that has a left compound drawable
	 * 
	 * @param theButton The button to apply this to
	 */
	private void recenterButtonTextWithCompoundDrawable(Button theButton) {
		// In portrait mode the drawable padding is negated
		boolean shouldNegativeDrawablePaddingBeUsed = (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);

		// Retrieve the image from the button
		Drawable buttonImage = theButton.getCompoundDrawables()[0];
		// What size is the image, ok use that as rectangle to re-center
		Rect imageRect = buttonImage.getBounds();
		// Set the CompoundDrawablePadding, if we are in portrait mode we need to add the width of the image set above, otherwise go back to 0
		theButton.setCompoundDrawablePadding((shouldNegativeDrawablePaddingBeUsed ? (imageRect.width() * -1) : 0));
	}

	/* SLIDING ROWS */
	/**
	 * Stops the sliding rows and, if nuke is set, demolishes and drops them.
	 */
	private void removeSlidingRows(boolean nuke) 
	{
		// Each row is always stopped with destroy; demolish and dropping the array happen only
		// when nuke is true. Without nuke the array keeps the old rows until createSlidingRows
		// replaces it.
		if(slidingRowArray != null)
		{
			for(int i=0;i<slidingRowArray.length;i++)
			{
				slidingRowArray[i].destroy();

				if(nuke)
				{
					slidingRowArray[i].demolish();
				}
			}

			if(nuke)
			{
				slidingRowArray = null;
			}
		}

		// Cleared even when there were no rows, so the next createSlidingRows call will build
		// them.
		this.isBackgroundMoving = false;
	}

	/**
	 * Create the rows on the screen
	 */
	private void createSlidingRows()
	{
		if(!this.isBackgroundMoving)
		{
			// Count by orientation and device class: portrait uses 10 rows on a tablet and 5 on a
			// phone, and landscape uses 5 on a tablet and 3 on a phone.
			int numSlidingRowsToCreate = SLIDING_ROWS_COUNT_PHONE_PORT;

			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) 
			{
				numSlidingRowsToCreate = (FenberenApplication.isTablet(getApplicationContext()) == true ? SLIDING_ROWS_COUNT_TABLET_PORT : SLIDING_ROWS_COUNT_PHONE_PORT);
			}
			else
			{
				numSlidingRowsToCreate = (FenberenApplication.isTablet(getApplicationContext()) == true ? SLIDING_ROWS_COUNT_TABLET_LAND : SLIDING_ROWS_COUNT_PHONE_LAND);
			}

			// Setup Array to hold all rows
			this.slidingRowArray = new SlidingRow[numSlidingRowsToCreate];

			// Grab the main Sliding Rows parent container
			LinearLayout mainSliding = ((LinearLayout)findViewById(R.id.slidingrow_mainlayout));

			// Loop over and inflate the desired number of children layouts into this parent
			// Block touches, set height and margins
			for(int i=0;i<numSlidingRowsToCreate; i++)
			{
				LayoutInflater factory = LayoutInflater.from(this);
				// Each inflated row must have a HorizontalScrollView as its root with a
				// LinearLayout as that view's first child, since both are cast below.
				View myView = factory.inflate(R.layout.sliding_row, null);

				// Inflate the View
				mainSliding.addView(myView);

				// Grab the HorizontalScrollview of this specific scrollview
				HorizontalScrollView horizontalScrollview = (HorizontalScrollView)mainSliding.getChildAt(i);

				// The one and only onTouch event for the Horizontal ScrollView
				horizontalScrollview.setOnTouchListener(new View.OnTouchListener(){
					@Override
					public boolean onTouch(View v, MotionEvent event) 
					{
						// Every touch on a row is consumed, so the user cannot scroll the
						// background rows by hand.
						return true;
					}
				});

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);

				// Each row gets an equal share of the height; for example, 5 rows get a weight of
				// 0.2 each.
				params.weight =  1.0f/(float)numSlidingRowsToCreate;

				// The first row gets a smaller top margin
				params.setMargins(0,i==0?5:15,0,0);

				horizontalScrollview.setLayoutParams(params);

				// Initialize the Sliding Row

				// Grab the layout that contains the ImageViews
				LinearLayout horizontalInnerLayout = (LinearLayout)horizontalScrollview.getChildAt(0); 

				// Create the object, even rows slide one way and odd rows the other
				SlidingRow row = new SlidingRow(horizontalScrollview, horizontalInnerLayout, ((i%2 == 0) ? 0 : 1), i);
				row.init(Login.this);
				
				// Only the last row gets the listener, so auto-login waits until the final row
				// reports it is created.
				if((i == (numSlidingRowsToCreate-1)))
				{
					row.setOnSlidingRowCreatedListener(lastSlidingRowCreatedListener);
				}

				// Store to array
				this.slidingRowArray[i] = row;

				Logging.logInfoIfEnabled(TAG, "Creating SlidingRow # " + Integer.toString(i), Log.DEBUG);
				// End initialize the sliding row
			}
		}

		// Set after the block, whether or not rows were built in this call.
		this.isBackgroundMoving = true;
	}

	/**
	 * Remove current sliding rows and create them again
	 */
	private void resetSlidingRows(boolean nuke)
	{
		// Remove them
		removeSlidingRows(nuke);

		// Create new ones
		initCreateSlidingRows();
	}

	/**
	 * Listener to see when the Sliding Row has finished being created. 
	 */
	private SlidingRow.OnSlidingRowCreatedListener lastSlidingRowCreatedListener = new SlidingRow.OnSlidingRowCreatedListener(){
		@Override
		public void onSlidingRowCreated() 
		{
			Logging.logInfoIfEnabled(TAG, "lastSlidingRowCreatedListener triggered....", Log.INFO);

			// Auto-login runs only when the preference is on and the user is not a guest
			// redirected here while browsing.
			if(autoLogin && !mFenberenLoginAndRegHelper.isGuestRedirectedHereWhileBrowsing)
			{
				mFenberenLoginAndRegHelper.doAutoLogin(null);
			}
		}
	};
	
	private void initCreateSlidingRows() 
	{
		// Rows are created in the first global layout callback rather than directly. The listener
		// removes itself, so each call to this method builds the rows once.
		final LinearLayout mainSlidingLayout = (LinearLayout)findViewById(R.id.slidingrow_mainlayout);
		final ViewTreeObserver vto = mainSlidingLayout.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() 
		{
			@Override
			public void onGlobalLayout() 
			{
				createSlidingRows();

				// The observer is fetched again from the view, and removal is skipped when it is
				// no longer alive.
				if(mainSlidingLayout.getViewTreeObserver().isAlive())
				{
					mainSlidingLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			}
		});
	}

	
	@Override 
	public void onDestroy() 
	{
		super.onDestroy();
		
		// Clear this out when activity killed
		mFenberenLoginAndRegHelper.isGuestRedirectedHereWhileBrowsing = false;
		isGuestMaxVideosReached = false;
		removeSlidingRows(true);
	}
}
