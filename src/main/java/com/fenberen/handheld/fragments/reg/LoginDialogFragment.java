package com.fenberen.handheld.fragments.reg;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenberen.core.NavDrawerActivity;
import com.fenberen.handheld.R;
import com.fenberen.handheld.fragments.FenberenDialogFragment;
import com.fenberen.utils.Logging;

/**
 * LoginDialogFragment is displayed in Dialog mode when we need the user to log in.  It starts either with the
 * register-or-sign-in choice or directly with the sign-in form, depending on its arguments.
 *
 */
public class LoginDialogFragment extends FenberenDialogFragment {
	
	public static final String TAG = LoginDialogFragment.class.getSimpleName();
	
	// the fragment type for login fragments
	public static final String LOGIN_DIALOG_FRAGMENT_TYPE = "TYPE";
	
	public static final int FRAGMENT_REG_OR_SIGN_IN = 0;   // this is the initial screen displayed for the user
	public static final int FRAGMENT_SIGN_IN = 1;  // this shows the sign-in form directly

	/**
	 * Both buttons share the one SignInFragmentCredentials and Bundle created with this callback;
	 * each choice rewrites TYPE and hands that same fragment to runFragmentTransaction.
	 */
	private OnFragmentSelectedCallback mOnFragmentSelectedCallback = new OnFragmentSelectedCallback() {
		
		private final String tag = OnFragmentSelectedCallback.class.getSimpleName();
		
		Fragment nextFragment = new SignInFragmentCredentials();
		Bundle args = new Bundle();
		
		@Override
		public void onSignInSelected() {
			Logging.logInfoIfEnabled(LoginDialogFragment.TAG, tag + "Selected **Sign In** button", 4);
			
			args.putInt(SignInFragmentCredentials.SIGN_IN_FRAGMENT_TYPE, SignInFragmentCredentials.SIGN_IN_FRAGMENT_TYPE_EXISTING_USER);
			nextFragment.setArguments(args);
			runFragmentTransaction(nextFragment);
		}

		@Override
		public void onNewUserSelected() {
			Logging.logInfoIfEnabled(LoginDialogFragment.TAG, tag + "Selected **New? Try All-Access for Free** button", 4);
			
			args.putInt(SignInFragmentCredentials.SIGN_IN_FRAGMENT_TYPE, SignInFragmentCredentials.SIGN_IN_FRAGMENT_TYPE_NEW_USER);
			nextFragment.setArguments(args);
			runFragmentTransaction(nextFragment);
		}
		
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		return inflater.inflate(R.layout.dialogfragment, container, false);		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// A child is added only on a fresh creation; on restore the fragment manager brings back
		// the previous child.
		if (savedInstanceState == null) {

			Fragment mDynamicFragment = null;

			// No arguments, or a TYPE of 0 (also what getInt returns for a missing key), opens the
			// choice screen; any other value opens the sign-in form.
			if (getArguments() == null || getArguments().getInt(LOGIN_DIALOG_FRAGMENT_TYPE) == FRAGMENT_REG_OR_SIGN_IN) {
				
				RegOrSignInFragment mRegOrSignInFrag = new RegOrSignInFragment();
				mRegOrSignInFrag.setEventListener(mOnFragmentSelectedCallback);
				
				mDynamicFragment = mRegOrSignInFrag;
				
			} else {
				
				SignInFragmentCredentials mSignInFragment = new SignInFragmentCredentials();
				
				Bundle args = new Bundle();
				args.putInt(SignInFragmentCredentials.SIGN_IN_FRAGMENT_TYPE, SignInFragmentCredentials.SIGN_IN_FRAGMENT_TYPE_EXISTING_USER);
				mSignInFragment.setArguments(args);
				
				mDynamicFragment = mSignInFragment;
			}
	
			runFragmentTransaction(mDynamicFragment);
		} else {
			// A restored choice screen has lost its callback, which is not saved with it.
			Fragment chooser = getChildFragmentManager().findFragmentById(R.id.dialog_fragment_content_frame);
			if (chooser instanceof RegOrSignInFragment)
				((RegOrSignInFragment) chooser).setEventListener(mOnFragmentSelectedCallback);
		}
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// on-dismiss, if the app hasn't been loaded yet, reset the login data and start the login again
		if (getActivity() != null) {
			NavDrawerActivity mNavDrawerActivity = (NavDrawerActivity)getActivity();
			// A null tracker means the app has not loaded yet, so dismissing without logging in
			// clears the saved login data and starts login again.
			if (mNavDrawerActivity.mFenberenFragmentEnumTracker == null) {
				Logging.logInfoIfEnabled(LoginDialogFragment.TAG, "onDismiss :: Initiating login.  FenberenFragmentEnumTracker is null!", 4);
				mNavDrawerActivity.mFenberenLoginAndRegHelper.doSharedPrefLoginDataReset(true);
				mNavDrawerActivity.initiateLogin();
			} else {
				Logging.logInfoIfEnabled(LoginDialogFragment.TAG, "onDismiss :: Not initiating login.  The user has already loaded the app.", 4);		
			}
		}
	}

	public interface OnFragmentSelectedCallback {
		/**
		 * The sign in button was selected.
		 */
		public void onSignInSelected();
		
		/**
		 * The New? Try All-Access for Free selected.
		 */
		public void onNewUserSelected();
	}
}
