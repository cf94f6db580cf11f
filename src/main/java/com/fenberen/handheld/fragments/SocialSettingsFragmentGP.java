/*
 * Lets the user link or unlink Google Plus with a checkbox inside SocialSettingsFragment; it
 * reaches that parent through getParentFragment for showOrHideSpinner and resetFenberenPassword,
 * so it must be hosted as that fragment's child. onCreate stores the host NavDrawerActivity, whose
 * gpsHelper the later steps use, and onCreateView sets the checkbox from
 * gpsHelper.useGooglePlus(), attaches the change listener and registers the connect listener on
 * the helper. Checking the box starts a connection whose result sets or clears the signed-in text.
 * Unchecking asks for confirmation, shows the spinner and revokes access, and a successful revoke
 * requests a password reset and shows the unlinked text. When a step is cancelled or fails,
 * setCheckBox restores the box without firing the listener again.
 */
package com.fenberen.handheld.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenberen.core.AlertFactory;
import com.fenberen.core.NavDrawerActivity;
import com.fenberen.core.R;
import com.fenberen.utils.ActionListener;
import com.fenberen.utils.Logging;

import java.util.HashMap;

public class SocialSettingsFragmentGP extends Fragment {
	private static final String TAG = SocialSettingsFragmentGP.class
			.getSimpleName();
	private RelativeLayout gpLinkedContainer;
	/**
	 * Passed to the parent's showOrHideSpinner, which swaps this box with the spinner.
	 */
	public CheckBox mGPlusCheckBox;
	private ProgressBar mProgressBarGPlusLinking;
	private TextView mSignedInAsGPlusText;
	/**
	 * Set in onCreate; onCreateView reads gpsHelper through it, so onCreate must run first.
	 */
	private NavDrawerActivity mNavDrawerActivity;

	// GOOGLE PLUS RELATED FUNCTIONALITY
	//------------------------------------------------------------------------------------------------//

	private void revokeAccessAndDisconnectGPlus(final Boolean resetPassword) {
		// The listener below expects dataObject to carry a Boolean under "success" and unboxes it
		// directly.
		mNavDrawerActivity.gpsHelper.disconnectPlusClient(true, new ActionListener() {
			@Override
			public void onActionTrigger(Context context, HashMap<String, Object> dataObject) {
				boolean success = (Boolean) dataObject.get("success");
				// The password reset is requested from the parent only when resetPassword is set;
				// the only caller passes true after the user agrees to unlink.
				if (success) {
					Logging.logInfoIfEnabled(TAG,"revokedAccessAndDisconnectGPlusRevoking google plus privileges completed...", Log.DEBUG);
					
					// RESET FENBEREN PASSWORD
					if (resetPassword) {
						((SocialSettingsFragment) SocialSettingsFragmentGP.this.getParentFragment()).resetFenberenPassword();
					}

					// Runs right after the reset request starts, not after it finishes, since
					// resetFenberenPassword reports through its own listener.
					updateFragmentUIAfterUnlink();
				} else {
					// Revoking privileges failed, hide the spinner and restore the checkbox to checked.
					((SocialSettingsFragment) SocialSettingsFragmentGP.this.getParentFragment()).showOrHideSpinner(mGPlusCheckBox, mProgressBarGPlusLinking, View.GONE);
					// The box is rechecked with the listener detached, so the unlink dialog
					// doesn't open again.
					setCheckBox(true);
				}
			}
		});
	}

	private void updateFragmentUIAfterUnlink() {
		// The [SOCIALNETWORK] token in the string resource is replaced by the Google Plus title
		// plus a trailing space; View.GONE makes showOrHideSpinner hide the spinner and show the
		// checkbox again.
		setSignedInAsText(getString(R.string.Settings_UnlikedInformationText).replace("[SOCIALNETWORK]", getString(R.string.General_GooglePlusTitle) + " "));
		((SocialSettingsFragment) SocialSettingsFragmentGP.this.getParentFragment()).showOrHideSpinner(mGPlusCheckBox, mProgressBarGPlusLinking, View.GONE);
	}

	// MISC UTIL FUNCTIONALITY
	//------------------------------------------------------------------------------------------------//

	private void setCheckBox(boolean checked) {
		// Detaching first stops setChecked from calling onCheckedChanged, which would otherwise
		// start a connect or open the unlink dialog for a change the code made itself.
		mGPlusCheckBox.setOnCheckedChangeListener(null);
		mGPlusCheckBox.setChecked(checked);
		mGPlusCheckBox.setOnCheckedChangeListener(mGPlusCheckChangedListener);
	}

	private void setSignedInAsText(String newText) {
		mSignedInAsGPlusText.setText(newText);
	}

	// LISTENERS/CALLBACKS
	//------------------------------------------------------------------------------------------------//

	private CheckBox.OnCheckedChangeListener mGPlusCheckChangedListener = new CheckBox.OnCheckedChangeListener() {
		// getSimpleName returns an empty string for an anonymous class, so tag here is a single
		// space.
		private final String tag = getClass().getSimpleName() + " ";

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			Logging.logInfoIfEnabled(TAG, tag + "isChecked = "
					+ Boolean.toString(isChecked), Log.DEBUG);

			if (isChecked) {
				// Checking connects at once, with no confirmation; the outcome arrives in
				// onPlusConnectedActionListener.
				mNavDrawerActivity.gpsHelper.connectPlusClient(onPlusConnectedActionListener);
			} else {
				// Nothing is unlinked until the user answers, and the box already shows as
				// unchecked while the dialog is open.
				new AlertFactory().alertWithOptions(mNavDrawerActivity,
						getString(R.string.Settings_Unlink)
								+ getString(R.string.General_GooglePlusTitle),
						getString(R.string.Settings_GPlusUnlinkAndResetPasswordMessage),
						getString(R.string.General_Yes),
						getString(R.string.General_Cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case DialogInterface.BUTTON_POSITIVE:
									// REVOKE GPLUS PRIVILEGES
									((SocialSettingsFragment) SocialSettingsFragmentGP.this
											.getParentFragment())
											.showOrHideSpinner(mGPlusCheckBox,
													mProgressBarGPlusLinking,
													View.VISIBLE);
									// The spinner is shown first, and the revoke callback hides it
									// on both outcomes.
									revokeAccessAndDisconnectGPlus(true);
									break;

								case DialogInterface.BUTTON_NEGATIVE:
									// Keep the account linked.
									setCheckBox(true);
									// setCheckBox restores the checked state without firing this
									// listener again.
									break;
								}
								// Reached for both buttons, so the dialog always closes after an
								// answer.
								dialog.dismiss();
							}
						});
			}
		}
	};

	// FRAGMENT LIFECYCLE
	//------------------------------------------------------------------------------------------------//

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((NavDrawerActivity) getActivity()).setActionBarLayout();
		((NavDrawerActivity) getActivity())
				.setCustomActionBarTextView("<font color='#FFFFFF'>"
						+ getString(R.string.General_GooglePlusTitle) + " "
						+ getString(R.string.General_Settings) + "</font>");

		// The signed-in text is set only when the helper already has a person; otherwise the
		// layout's own text stays until a connect succeeds.
		if (mNavDrawerActivity.gpsHelper.getGooglePlusPerson() != null) {
			setSignedInAsText(getString(R.string.General_SignedInAs)
					+ mNavDrawerActivity.gpsHelper.getGooglePlusPerson().getDisplayName());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNavDrawerActivity = (NavDrawerActivity) this.getActivity();
	}

	private ActionListener onPlusConnectedActionListener = new ActionListener() {
		// Empty for the same anonymous-class reason, so these log messages start directly with
		// their text.
		final String tag = getClass().getSimpleName();

		@Override
		public void onActionTrigger(Context context, HashMap<String, Object> dataObject) {
			// A null map ends handling with only a log line, leaving the checkbox and text as they
			// are.
			if (dataObject == null) {
				Logging.logInfoIfEnabled(TAG, tag
						+ "data object is null...cancelling action.",
						Log.INFO);
				return;
			}
			// resultCode must be an Integer; codes other than RESULT_OK and RESULT_CANCELED match
			// no case and change nothing.
			int resultCode = (Integer)dataObject.get("resultCode");
			switch (resultCode) {
			case Activity.RESULT_OK:
				// On success the box stays checked as the user left it, and only the signed-in
				// text is updated.
				Logging.logInfoIfEnabled(TAG, tag
						+ "plusClient successfully connect...result code = "
						+ Integer.toString(Activity.RESULT_OK),
						Log.DEBUG);
				// Get user's information
				setSignedInAsText(getString(R.string.General_SignedInAs)
						+ mNavDrawerActivity.gpsHelper.getGooglePlusPerson()
								.getDisplayName());
				break;
			case Activity.RESULT_CANCELED:
				// A cancelled connect unchecks the box without firing the listener, which would
				// otherwise open the unlink dialog, and clears the signed-in text.
				setCheckBox(false);
				setSignedInAsText("");
				Logging.logInfoIfEnabled(TAG, tag
						+ "plusClient could NOT successfully connect...result code = "
						+ Integer.toString(Activity.RESULT_CANCELED),
						Log.DEBUG);
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View gplusConfirmationContainerView = inflater.inflate(
				R.layout.settings_gp_fragment, container, false);
		TextView toggleGPlusTextView = (TextView)gplusConfirmationContainerView.findViewById(R.id.toggleGPlusTextView);
		
		// Adds a space and the Google Plus title to whatever text the layout already gives this
		// view.
		toggleGPlusTextView.append(" " + getString(R.string.General_GooglePlusTitle)); 

		mGPlusCheckBox = (CheckBox) gplusConfirmationContainerView
				.findViewById(R.id.gPlusCheckBox);
		mSignedInAsGPlusText = (TextView) gplusConfirmationContainerView
				.findViewById(R.id.signedInAsGPlusText);
		gpLinkedContainer = (RelativeLayout) gplusConfirmationContainerView.findViewById(R.id.gpLinkedContainer);
		mProgressBarGPlusLinking = (ProgressBar) gplusConfirmationContainerView
				.findViewById(R.id.progressBarGPlusLinking);

		// The initial state is set before the listener is attached, so restoring it starts no
		// connect and opens no unlink dialog.
		mGPlusCheckBox.setChecked(mNavDrawerActivity.gpsHelper.useGooglePlus());
		mGPlusCheckBox.setOnCheckedChangeListener(mGPlusCheckChangedListener);

		// Besides being passed to connectPlusClient, the connect listener is handed to the helper
		// through its public mActivityActionListener field.
		mNavDrawerActivity.gpsHelper.mActivityActionListener = onPlusConnectedActionListener;

		gpLinkedContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// performClick toggles the box, so a tap anywhere on the linked row goes through
				// the same change listener.
				mGPlusCheckBox.performClick();
			}
		});

		return gplusConfirmationContainerView;
	}

}
