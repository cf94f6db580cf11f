/*
 * Shows a two-button choice screen and passes each tap to the callback set with setEventListener:
 * a tap on the sign-in button calls onSignInSelected, and any other tap calls onNewUserSelected.
 * The buttons are looked up in onCreateView. They only get the shared click listener in
 * onActivityCreated. The callback has to be in place before the user can tap, or the call it makes
 * has no target.
 */
package com.fenberen.handheld.fragments.reg;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fenberen.handheld.R;
import com.fenberen.utils.Logging;

/**
 * RegOrSignInFragment lets the user choose between signing in and registering as a new user.
 */
public class RegOrSignInFragment extends Fragment {
	
	public static final String TAG = RegOrSignInFragment.class.getSimpleName();
		
	// Buttons within the layout
	private LinearLayout mSignInButton;
	private LinearLayout mNewUserButton;
	
	private LoginDialogFragment.OnFragmentSelectedCallback mOnFragmentSelectedCallback;
	
	private View.OnClickListener mRegOrSignInEventListener = new View.OnClickListener() {
		
		final String tag = "mLoginEventListener :: ";
		
		@Override
		public void onClick(View v) {
			
			// Any other view is treated as the new-user button, since only these two buttons are
			// given this listener.
			if (v.getId() == mSignInButton.getId()) {
				
				Logging.logInfoIfEnabled(RegOrSignInFragment.TAG, "mLoginEventListener :: Selected **Sign In** button", 4);
				mOnFragmentSelectedCallback.onSignInSelected();
				
			} else {
				
				// -- This is entered when mNewUserButton is clicked --
				Logging.logInfoIfEnabled(RegOrSignInFragment.TAG, "mLoginEventListener :: Selected **New? Try All-Access for Free** button", 4);
				mOnFragmentSelectedCallback.onNewUserSelected();
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View root = inflater.inflate(R.layout.fragment_reg_or_sign_in, container, false);		
		mSignInButton = (LinearLayout) root.findViewById(R.id.login_dialog_button_sign_in);
		mNewUserButton = (LinearLayout) root.findViewById(R.id.login_dialog_button_new_user);
		
		return root;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		mSignInButton.setOnClickListener(mRegOrSignInEventListener);
		mNewUserButton.setOnClickListener(mRegOrSignInEventListener);
	}
	
	/**
	 * Stores the target for both button taps. It is not saved with the fragment's state, so a
	 * restored instance needs it set again by its host.
	 */
	public void setEventListener(LoginDialogFragment.OnFragmentSelectedCallback mCallback) {
		mOnFragmentSelectedCallback = mCallback;
	}
}
