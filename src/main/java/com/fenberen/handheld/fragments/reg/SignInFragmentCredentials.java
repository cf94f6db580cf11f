/*
 * Shows the e-mail and password form in one of two modes, existing-user sign-in or new-user
 * registration, chosen by the TYPE argument. When its view is built, it replaces the host
 * activity's FenberenLoginAndReg helper with one wired to mHooker. It then sets the button texts
 * and the click and keyboard listeners for that mode; taps and the Done key pass the current field
 * text to the helper. The helper reports back through mHooker, which toggles the loading UI, shows
 * errors and, on finish, runs billing or redirect handling and post-login work. It then points the
 * helper back at the NavDrawerActivity and dismisses the parent dialog. onDestroyView also hands
 * the hooker back when this fragment's one is still installed.
 */
package com.fenberen.handheld.fragments.reg;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenberen.core.AlertFactory;
import com.fenberen.core.NavDrawerActivity;
import com.fenberen.core.FenberenActivity;
import com.fenberen.handheld.R;
import com.fenberen.utils.Logging;

/**
 * SignInFragmentCredentials shows the e-mail and password form for logging in or registering.
 * 
 * It is in Sign In or Register mode depending on the TYPE argument supplied on instantiation.
 * It has to be hosted by a parent DialogFragment, which is dismissed when login/registration finishes.
 *
 */
public class SignInFragmentCredentials extends Fragment {
	
	// Tag for debugging output
	public static final String TAG = SignInFragmentCredentials.class.getSimpleName();

	// Argument key and values for the layout type that will be displayed
	public static final String SIGN_IN_FRAGMENT_TYPE = "TYPE";
	/**
	 * A Bundle without the TYPE key returns 0 from getInt, which selects this existing-user mode.
	 * Values other than 0 and 1 make initializeSignInFragmentType throw.
	 */
	public static final int SIGN_IN_FRAGMENT_TYPE_EXISTING_USER = 0;
	public static final int SIGN_IN_FRAGMENT_TYPE_NEW_USER = 1;
	
	// Button layouts within the layout
	private LinearLayout mFbLoginButtonLayout;
	private LinearLayout mGplusLoginButtonLayout;
	private LinearLayout mSignInOrRegisterButtonLayout;
	private LinearLayout mTermsOrforgotpwButtonLayout;
	private LinearLayout mPromoCodeLayout;
	
	// EditTexts
	private EditText mEmailEditText;
	private EditText mPasswordEditText;
	private EditText mPromoCodeEditText;
	/**
	 * Built per mode in initializeSignInFragmentType and attached to the main sign-in/register
	 * button.
	 */
	private View.OnClickListener mSignInOrRegOnClickListener;
	private View.OnClickListener mSeeTermsOrResetPasswordOnClickListener;
	
	// Loading UI
	private RelativeLayout loadingLayout;
	TextView loadingTextView;
	
	/**
	 * Receives progress from FenberenLoginAndReg and drives this fragment's loading UI and the
	 * dismissal of its parent dialog.
	 */
	private FenberenLoginAndReg.FenberenLoginRegHooker mHooker = new FenberenLoginAndReg.FenberenLoginRegHooker() {
		
		// Shadows the outer TAG: inside the hooker, this.TAG is this prefix string and
		// SignInFragmentCredentials.TAG is the class name. Some log calls below use the prefix
		// itself as the log tag.
		private final String TAG = "FenberenLoginHooker :: ";

		@Override
		public void onRegLoginStart(String textViewText) {
			Logging.logInfoIfEnabled(SignInFragmentCredentials.TAG, this.TAG + "onShowLoggingInLayout :: Showing logging in layout...", 4);
			// Swaps the main button for the loading layout and shows the given text. It uses the
			// view fields assigned in onCreateView directly.
			mSignInOrRegisterButtonLayout.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
			loadingTextView.setText(textViewText);
		}	
		
		@Override
		public void onShowNormalLayout() {
			Logging.logInfoIfEnabled(SignInFragmentCredentials.TAG, this.TAG + "onShowNormalLayout :: Showing normal logging-in layout...", 4);
			
			// The views are only touched while FenberenActivity.isFragmentAlive reports this
			// fragment alive, because getView() is read here.
			if (FenberenActivity.isFragmentAlive(SignInFragmentCredentials.this)) {
				getView().findViewById(R.id.loadingLayout).setVisibility(View.GONE);
				mSignInOrRegisterButtonLayout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onFinishLoginReg() {
			Logging.logInfoIfEnabled(SignInFragmentCredentials.TAG, this.TAG + "onFinishLoginReg :: Login has finished....performing post-login operations!", 4);
			
			// The host is cast to FenberenActivity and later to NavDrawerActivity, and the parent
			// fragment to DialogFragment, so all three casts must hold here. After the branches,
			// the helper's hooker is pointed back at the NavDrawerActivity so later callbacks no
			// longer reach this fragment. The parent dialog is then dismissed, allowing state
			// loss.
			if (FenberenActivity.isFragmentAlive(SignInFragmentCredentials.this)) {
				// The host must be a FenberenActivity, and the casts below further require a
				// NavDrawerActivity.
				FenberenActivity mFenberenActivity = (FenberenActivity)getActivity();
				// Note that for this to work properly, this has to be launched from a parentFragment!
				Bundle parentFragArgs = SignInFragmentCredentials.this.getParentFragment().getArguments();
				// A parent argument "redirect" equal to 31 is passed on as the request code to
				// onActivityResult with RESULT_OK and no data. With no parent arguments, or any
				// other value, initializeBilling runs instead.
				Logging.logInfoIfEnabled(this.TAG, "onFinishLoginReg :: Checking whether or not to call open the subscription dialog after login/registration....", 4);
				// This is the check to see if we should open up the dialog for subscription after login/registration.
				if (parentFragArgs != null && parentFragArgs.getInt("redirect") == 31) {
					
					Logging.logInfoIfEnabled(this.TAG, "onFinishLoginReg :: parentFragment started with argument redirect", 4);
					Logging.logInfoIfEnabled(this.TAG, "onFinishLoginReg :: ...calling FenberenActivity.onActivityResult", 4);
					mFenberenActivity.onActivityResult(parentFragArgs.getInt("redirect"), Activity.RESULT_OK, null);
				} else {
					mFenberenActivity.initializeBilling();
				}
				
				// When the activity's support fragment manager holds more than one fragment, the
				// UI is refreshed with the subscription state and GCM registration starts. With a
				// null list or at most one fragment, NavDrawerActivity.processPostLogin does the
				// post-login work instead.
				if (mFenberenActivity.getSupportFragmentManager().getFragments() != null && mFenberenActivity.getSupportFragmentManager().getFragments().size() > 1) {
					Logging.logInfoIfEnabled(this.TAG, "onFinishLoginReg :: parentFragment started without any redirect argument..", 4);
					Logging.logInfoIfEnabled(this.TAG, "onFinishLoginReg :: ...calling FenberenActivity.updateUI", 4);
					mFenberenActivity.updateUI(FenberenActivity.isUserSubscribed());
					mFenberenActivity.mFenberenLoginAndRegHelper.doRegisterGCM();	
				} else {
					((NavDrawerActivity)mFenberenActivity).processPostLogin();
				}
				
				((NavDrawerActivity)mFenberenActivity).mFenberenLoginAndRegHelper.mFenberenLoginRegHooker = (NavDrawerActivity)mFenberenActivity;
				((DialogFragment)getParentFragment()).dismissAllowingStateLoss();
			} else {
				// When the fragment is not alive, the finish is dropped here: no billing,
				// post-login work, hooker handover or dialog dismissal happens.
				Logging.logInfoIfEnabled(this.TAG, "onFinishLoginReg :: Fragment is not alive.  Doing nothing.", 5);
			}
		}

		@Override
		public void onShowError(int errorType, String message) {
			
			// The alert is shown with the General_Sorry title and the given message, and only
			// while the fragment is alive.
			AlertFactory alert = new AlertFactory();
			
			if (FenberenActivity.isFragmentAlive(SignInFragmentCredentials.this)) {
				alert.alert(getActivity(), getString(com.fenberen.handheld.R.string.General_Sorry), message);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// UI
		ViewGroup rootView = (ViewGroup)inflater.inflate(R.layout.fragment_sign_in_credentials, container, false);
		mFbLoginButtonLayout = (LinearLayout)rootView.findViewById(R.id.login_dialog_facebook_button_layout);
		mGplusLoginButtonLayout = (LinearLayout)rootView.findViewById(R.id.login_dialog_google_plus_button_layout);
		mSignInOrRegisterButtonLayout = (LinearLayout)rootView.findViewById(R.id.login_dialog_sign_in_or_register_layout);
		mTermsOrforgotpwButtonLayout = (LinearLayout)rootView.findViewById(R.id.login_dialog_terms_or_forgotpw_layout);
		mPromoCodeLayout = (LinearLayout)rootView.findViewById(R.id.login_dialog_promo_code_layout);
		mEmailEditText = (EditText)rootView.findViewById(R.id.login_dialog_user_email_edittext);
		mPasswordEditText = (EditText)rootView.findViewById(R.id.login_dialog_user_pw_edittext);
		mPromoCodeEditText = (EditText)rootView.findViewById(R.id.login_dialog_promocode_edittext);
		// Loading-UI
		loadingLayout = (RelativeLayout)rootView.findViewById(R.id.loadingLayout);
		loadingTextView = (TextView)rootView.findViewById(R.id.loadingTextView);
		
		// force the nested linear layout to be centered
		 LinearLayout loadingProgressBarHolder = (LinearLayout)rootView.findViewById(R.id.loadingProgressBarHolder);
		 
		 // this uses a relative layout since the parent is the relativelayout loadingLayout
		 RelativeLayout.LayoutParams holderViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		 holderViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		 loadingProgressBarHolder.setLayoutParams(holderViewParams);
		 
		 // this forces the loading text view to display centered, vertically, as well, and to the right of the progress bar holder
		 RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		 // These params replace the ones the layout file gave the loading text. They place it
		 // right of the progress holder and centre it vertically inside loadingLayout.
		 tvParams.addRule(RelativeLayout.RIGHT_OF, R.id.loadingProgressBarHolder);
		 tvParams.addRule(RelativeLayout.CENTER_VERTICAL);
		 loadingTextView.setLayoutParams(tvParams);
		
		// set the on-click listeners
		initializeSignInFragmentType(getArguments().getInt(SIGN_IN_FRAGMENT_TYPE));
		
		return rootView;

	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Hands the helper's hooker back to the activity only if it still points at this
		// fragment's mHooker. A helper or hooker installed by another instance is therefore left
		// alone. The assignment casts the host to NavDrawerActivity.
		FenberenActivity mFenberenActivity = (FenberenActivity)getActivity();
		if (mFenberenActivity != null && mFenberenActivity.mFenberenLoginAndRegHelper != null
				&& mFenberenActivity.mFenberenLoginAndRegHelper.mFenberenLoginRegHooker == mHooker) {
			mFenberenActivity.mFenberenLoginAndRegHelper.mFenberenLoginRegHooker = (NavDrawerActivity)mFenberenActivity;
		}
	}
	
	/**
	 * Called from onCreateView after every view field is assigned, because it reads them. Each
	 * time a view is built, it replaces the activity's helper with a new one tied to mHooker. The
	 * new helper is seeded with the e-mail and password stored under "fenberen_login_email" and
	 * "fenberenPassword" in settings (empty strings if absent), and with whatever the promo field
	 * holds at this point.
	 */
	private void initializeSignInFragmentType(final int signInFragmentType) {
		
		// create the login/registration helper 
		final FenberenActivity mFenberenActivity = (FenberenActivity)getActivity();
		mFenberenActivity.mFenberenLoginAndRegHelper = new FenberenLoginAndReg(mHooker,
				mFenberenActivity,
				mFenberenActivity.settings.getString("fenberen_login_email", ""),
				mFenberenActivity.settings.getString("fenberenPassword", ""),
				mPromoCodeEditText.getText().toString());
		
		// set the EditText listeners to the activity
		TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only IME_ACTION_DONE from the password or promo field submits, as sign-in or
				// registration according to the captured mode. Returning false for other actions
				// leaves the keyboard's default handling in place.
				switch (signInFragmentType) {
				
					case SIGN_IN_FRAGMENT_TYPE_EXISTING_USER: 
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							doSignIn(mFenberenActivity);
							return true;
						}
						break;
					case SIGN_IN_FRAGMENT_TYPE_NEW_USER:
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							doRegister(mFenberenActivity);
							return true;
						}
						break;
					default:
						break;
				}
				return false;
			}
		};
		mPasswordEditText.setOnEditorActionListener(mEditorActionListener);
		mPromoCodeEditText.setOnEditorActionListener(mEditorActionListener);
		
		// Filled by the mode switch below. An unrecognised mode throws before any of them is used.
		String otherText = null;
		String buttonText = null;
		String infoDebug = null;
		switch (signInFragmentType) {
			
			case SIGN_IN_FRAGMENT_TYPE_EXISTING_USER: 
				infoDebug = "initializeSignInFragmentType :: Initialialized fragment as a Sign-In type.";
				buttonText = "Sign In to Fenberen Account";
				otherText = getString(R.string.Login_ForgotPassword);
				// The promo code field is hidden only in sign-in mode; registration keeps it
				// visible and sends its text in doRegister.
				mPromoCodeLayout.setVisibility(View.GONE);
				mSignInOrRegOnClickListener = new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Logging.logInfoIfEnabled(SignInFragmentCredentials.TAG, "signInOrRegButtonClicked....performing SIGN-IN operations...", 4);
						doSignIn(mFenberenActivity);
					}
				};
				
				// Only sign-in mode hands the EditText views themselves to the helper.
				// Registration passes just their text, in doRegister.
				mFenberenActivity.mFenberenLoginAndRegHelper.setUserEmailEditText(mEmailEditText);
				mFenberenActivity.mFenberenLoginAndRegHelper.setUserPasswordEditText(mPasswordEditText);
				
				mSeeTermsOrResetPasswordOnClickListener = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Logging.logInfoIfEnabled(SignInFragmentCredentials.TAG, "Showing Reset Password dialog", 4);
						mFenberenActivity.mFenberenLoginAndRegHelper.doResetPassword();
					}
					
				};
				break;
				
			case SIGN_IN_FRAGMENT_TYPE_NEW_USER:
				infoDebug = "initializeSignInFragmentType :: Initialialized fragment as a New User type.";
				buttonText = "Create New Fenberen Account";
				otherText = getString(R.string.Settings_TermsAndPrivacy);
				mSignInOrRegOnClickListener = new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Logging.logInfoIfEnabled(SignInFragmentCredentials.TAG, "signInOrRegButtonClicked....performing REGISTRATION operations...", 4);
						doRegister(mFenberenActivity);
					}
				};
				
				mSeeTermsOrResetPasswordOnClickListener = new View.OnClickListener() {
	
					@Override
					public void onClick(View v) {
						Logging.logInfoIfEnabled(SignInFragmentCredentials.TAG, "Showing Info activity", 4);
						mFenberenActivity.mFenberenLoginAndRegHelper.doShowTerms();
					}
						
				};
				break;
				
			default:
				// Thrown from inside onCreateView, so creating the view fails for such a mode.
				throw new IllegalArgumentException("A sign-in type was not supplied or cannot be recognized");
		}
		
		// The next steps assume the first child of both button layouts is a TextView. The main
		// button's first child gets the mode's label and its second child is hidden. The
		// terms/forgot layout's first child gets the mode's text and its click listener.
		Logging.logInfoIfEnabled(SignInFragmentCredentials.TAG, infoDebug, 4);
		
		// update text and set the button as the sign-in button
		((TextView)mSignInOrRegisterButtonLayout.getChildAt(0)).setText(buttonText);
		
		// hide the button's second child
		mSignInOrRegisterButtonLayout.getChildAt(1).setVisibility(View.GONE);
		
		((TextView)mTermsOrforgotpwButtonLayout.getChildAt(0)).setText(otherText);
		((TextView)mTermsOrforgotpwButtonLayout.getChildAt(0)).setOnClickListener(mSeeTermsOrResetPasswordOnClickListener);
		
		mFbLoginButtonLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The Facebook button acts the same in both modes; the mode is only written to the
				// log.
				Logging.logInfoIfEnabled(SignInFragmentCredentials.TAG, "mFbLoginButtonLayout clicked....performing Facebook log-in operations :: TYPE = " + Integer.toString(signInFragmentType), 4);
				
				mFenberenActivity.mFenberenLoginAndRegHelper.doFacebookLogin();
			}
			
		});
		
		// The Google+ listener comes from the activity's gpsHelper and does not depend on the
		// mode.
		mGplusLoginButtonLayout.setOnClickListener(mFenberenActivity.gpsHelper.gPlusSignInClickListener);
		mSignInOrRegisterButtonLayout.setOnClickListener(mSignInOrRegOnClickListener);
	}
	
	/**
	 * Copies the promo code, e-mail and password text into the helper before calling its
	 * doRegister. Registration therefore uses the current field values rather than those seeded
	 * when the helper was created.
	 */
	private void doRegister(FenberenActivity mFenberenActivity) {
		
		mFenberenActivity.mFenberenLoginAndRegHelper.setCurrentPromoCode(mPromoCodeEditText.getText().toString());
		mFenberenActivity.mFenberenLoginAndRegHelper.setCurrentEmailAndPWEditTexts(mEmailEditText.getText().toString(), mPasswordEditText.getText().toString());
		mFenberenActivity.mFenberenLoginAndRegHelper.doRegister(null, mPasswordEditText.getText().toString(), true);
	}
	
	/**
	 * Sign-in refreshes only the e-mail and password text in the helper; no promo code is set on
	 * this path.
	 */
	private void doSignIn(FenberenActivity mFenberenActivity) {
		
		mFenberenActivity.mFenberenLoginAndRegHelper.setCurrentEmailAndPWEditTexts(mEmailEditText.getText().toString(), mPasswordEditText.getText().toString());
		mFenberenActivity.mFenberenLoginAndRegHelper.doFenberenLogin();
	}
}
