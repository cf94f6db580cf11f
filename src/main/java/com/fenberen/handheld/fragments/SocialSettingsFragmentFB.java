/*
 * Settings screen for linking a Facebook account to the app account and for turning sharing of
 * watched activity on or off. Once the host activity is created, performSettingsApiCalls refreshes
 * the Facebook token, and then InitFacebookCheckboxes asks the server whether the account is
 * linked and works out the sharing state. Clicks on either checkbox go to linkOrUnlinkFacebook or
 * setFacebookSharingOnOrOff, which show dialogs, call FacebookHelper, and then rewrite the two
 * shared flags isFacebookLinked and isPublishedWatchedOn. refreshFbSharingUI redraws every control
 * from those flags, and Facebook SDK results come back through the CallbackManager that
 * onActivityResult feeds.
 */
package com.fenberen.handheld.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrelia.json.FacebookConnect;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginResult;
import com.fenberen.auth.qelloauth.AuthActivity;
import com.fenberen.auth.qelloauth.interfaces.MessageDelegate;
import com.fenberen.core.AlertFactory;
import com.fenberen.core.FenberenActivity;
import com.fenberen.core.FenberenApplication;
import com.fenberen.core.R;
import com.fenberen.facebook.FacebookHelper;
import com.fenberen.utils.ActionListener;
import com.fenberen.utils.Logging;
import com.fenberen.utils.FenberenApiSyncListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Must be a child of a SocialSettingsFragment, because getParentFragment is cast to that type for
 * spinners, password reset and closing the screen.
 */
public class SocialSettingsFragmentFB extends Fragment{
	public static final String TAG = SocialSettingsFragmentFB.class.getSimpleName();
	
	/**
	 * Together these two flags are the whole state that refreshFbSharingUI draws from.
	 * InitFacebookCheckboxes, updateFbFragmentSettingsValues and the server link listener all
	 * write them.
	 */
	private boolean isFacebookLinked, isPublishedWatchedOn;

	
	//Facebook-related controls.
	private CheckBox 		facebookCheckBox;
	private CheckBox 		facebookSharingCheckBox;
	private TextView 		facebookSettingsDebugTextView;
	private LinearLayout 	facebookEditSharedActivityLayout; 
	/**
	 * Each bar pairs with one checkbox. The parent's showOrHideSpinner receives both, and later
	 * code swaps them back by setting the checkbox VISIBLE and the bar GONE.
	 */
	private ProgressBar 	facebookLinkingProgressBar, facebookSharingProgressBar;
	private TextView sharingDetailedTextView, signedInAsTextView;
	
	//Facebook variables
	private FacebookHelper fbHelper;
	/**
	 * Every login and permission request passes this manager to fbHelper, so the results reach
	 * their callbacks only because onActivityResult forwards to it.
	 */
	private CallbackManager qFacebookCallbackManager;
	private RelativeLayout fbSharingContainer;
	/**
	 * Every error dialog in this screen goes through the host activity via this delegate, with a
	 * retry listener attached.
	 */
	private MessageDelegate qMessageDelegate;

	/**
	 * This is set in onPreExecute, before the background call runs, and also when that call fails.
	 * It is read in onPostExecute.
	 */
	private boolean failedNetwork;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity must be an AuthActivity and a FenberenActivity, and FenberenActivity must be
		// a MessageDelegate, or these casts throw.
		fbHelper = ((AuthActivity) getActivity()).qFacebookHelper;
		// Created in onCreate so it already exists when a click handler hands it to fbHelper.
		qFacebookCallbackManager = CallbackManager.Factory.create();
		qMessageDelegate = (FenberenActivity)getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		// Not attached here; the fragment manager adds the returned view to the container itself.
		final View rootView = inflater.inflate(R.layout.settings_fb_fragment, container, false);
		
		RelativeLayout fbLinkedContainer = (RelativeLayout) rootView.findViewById(R.id.fbLinkedContainer);
		
		// Facebook Debug-related
		LinearLayout fbSettingsDebugLayout = (LinearLayout) rootView.findViewById(R.id.facebookSettingsDebugLayout);

		//Account settings
		facebookCheckBox = (CheckBox) rootView.findViewById(R.id.facebookCheckBox);
		facebookSharingCheckBox = (CheckBox) rootView.findViewById(R.id.facebookSharingCheckBox);

		facebookLinkingProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBarFbLinking);
		facebookSharingProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBarFbSharing);
	
		//Sharing settings
		sharingDetailedTextView = (TextView) rootView.findViewById(R.id.sharingDetailedText);
		signedInAsTextView = (TextView) rootView.findViewById(R.id.signedInAsText);

		//Facebook settings debugging
		facebookSettingsDebugTextView = (TextView) rootView.findViewById(R.id.facebookSettingsDebugTextView);

		facebookEditSharedActivityLayout = (LinearLayout) rootView.findViewById(R.id.editFbSharedActivity);
		facebookEditSharedActivityLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				int theme = FenberenApplication.getDynamicSDKDialogTheme();
				SettingsFbSharedDialogFragment fbSharedDialogFragment = new SettingsFbSharedDialogFragment();
				
				Bundle args = new Bundle();
				// The dialog fragment reads "type" and "theme" from these arguments; theme comes
				// from the application's dynamic dialog theme.
				args.putInt("type", 1);
				args.putInt("theme", theme);
				
				fbSharedDialogFragment.setArguments(args);
				((FenberenActivity)getActivity()).showDialogFragment(fbSharedDialogFragment, SettingsFbSharedDialogFragment.TAG);
			}
		});
		fbSharingContainer = (RelativeLayout) rootView.findViewById(R.id.fbSharingContainer);

		// By the time onClick runs the checkbox has already toggled, so isChecked gives the state
		// the user asked for. For example, unticking a linked box passes false, which starts the
		// unlink confirmation.
		facebookCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				linkOrUnlinkFacebook(facebookCheckBox.isChecked());
			}
		});

		// Same pattern as the link box: the new checked state is passed as the requested sharing
		// state.
		facebookSharingCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setFacebookSharingOnOrOff(facebookSharingCheckBox.isChecked());
			}
		});

		// The debug panel stays as inflated unless logging is on.
		if (FenberenApplication.IS_LOGGING_ON){
			fbSettingsDebugLayout.setVisibility(View.VISIBLE);
		}

		//LOGIC FOR TRIGGERING CHECKBOX WHEN YOU PRESS ANYWHERE ON ROW
		fbLinkedContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				facebookCheckBox.performClick();
			}
		});
		fbSharingContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				facebookSharingCheckBox.performClick();
			}
		});
		TextView textView = (TextView) rootView.findViewById(R.id.toggleFacebookTextView);
		// Appends the title to the label text that the layout already holds.
		textView.append(" " + getString(R.string.General_FacebookTitle));

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		// Runs each time the host activity is created, so a recreated screen starts the token
		// refresh and link check again.
		performSettingsApiCalls();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands SDK login and permission results to qFacebookCallbackManager so the
		// FacebookCallback passed with each request gets called.
		qFacebookCallbackManager.onActivityResult(requestCode, resultCode, data);
	}
	
	private void performSettingsApiCalls(){
		// When offline, the alert's Try Again re-enters this method, which checks the network
		// again.
		if (FenberenApplication.Fenberen.isNetworkAvailable()){
			//Refresh facebook access token.
			boolean isValid = fbHelper.refreshFacebookAccessToken(new AccessToken.AccessTokenRefreshCallback() {
				
				@Override
				public void OnTokenRefreshed(AccessToken accessToken) {
					new InitFacebookCheckboxes().execute();
				}
				
				@Override
				public void OnTokenRefreshFailed(FacebookException exception) {
					commitSuicide();
				}
			});
			
			// A false return from the helper closes the screen at once, without waiting for a
			// callback.
			if (isValid == false){
				commitSuicide();
			}

		}else{
			showNetworkLostAlert(FacebookConnect.REQUEST_TYPE_CHECK_FB_LINKED);
		}
	}
	
	private void commitSuicide(){
		// Close this screen by popping the parent's back stack.
		getParentFragment().getFragmentManager().popBackStack();
	}
	

	/**
	 * Redraws both rows from the flags. When linked, the sharing checkbox is enabled and mirrors
	 * isPublishedWatchedOn; when not linked, it is disabled and unticked. Either way the edit
	 * row's enabled state follows isPublishedWatchedOn. Example: linked true and sharing false
	 * gives an enabled, unticked sharing box, a disabled edit row, gray texts and the Sharing
	 * Videos Off text.
	 */
	public void refreshFbSharingUI(){
		if (isFacebookLinked == true){
			facebookSharingCheckBox.setClickable(true);
			facebookSharingCheckBox.setEnabled(true);
			fbSharingContainer.setClickable(true);
			facebookSharingCheckBox.setChecked(isPublishedWatchedOn);

			facebookEditSharedActivityLayout.setEnabled(isPublishedWatchedOn);
			facebookCheckBox.setChecked(isFacebookLinked);

			if (isPublishedWatchedOn){
				sharingDetailedTextView.setText(getString(R.string.Settings_SharingVideosOn));
			}else{
				sharingDetailedTextView.setText(getString(R.string.Settings_SharingVideosOff));
			}
		}else{
			facebookSharingCheckBox.setClickable(false);
			facebookSharingCheckBox.setEnabled(false);
			facebookSharingCheckBox.setChecked(false);

			facebookCheckBox.setChecked(isFacebookLinked);
			facebookEditSharedActivityLayout.setEnabled(isPublishedWatchedOn);

			fbSharingContainer.setClickable(false);
			
			sharingDetailedTextView.setText(getString(R.string.Settings_SharingVideosOff));
		}

		// The text color depends only on isPublishedWatchedOn, not on whether the account is
		// linked.
		int textColor =  ContextCompat.getColor(getActivity(), R.color.black);
		if (isPublishedWatchedOn == false){
			textColor = ContextCompat.getColor(getActivity(), R.color.gray);
		}
		ViewGroup textViewContainer = (ViewGroup) fbSharingContainer.findViewById(R.id.fbSharingTextViewContainer);
		setTextColorForTextView(textViewContainer, textColor);
		setTextColorForTextView(facebookEditSharedActivityLayout, textColor);

		// Every redraw also refreshes the signed-in label and the debug text.
		updateSignedInAsText();
		updateDeveloperInfo();
	}

	/**
	 * Shows the values stored in shared preferences under "publishWatched" and "facebookLinked"
	 * (false when absent), which need not match the in-memory flags, plus the permission list from
	 * FacebookHelper.
	 */
	public void updateDeveloperInfo(){
		SharedPreferences prefs = FenberenApplication.Fenberen.getSharedPrefs();
		boolean isPublishWatchedOn = prefs.getBoolean("publishWatched", false);
		boolean isLinkedAccount = prefs.getBoolean("facebookLinked", false);
		
		String fbPermissionsFromSDKText = "";
		// A null list adds no permission lines, but the heading is still written.
		if (FacebookHelper.FB_PERMISSIONS_FROM_GRAPH != null){

			for (String permission : FacebookHelper.FB_PERMISSIONS_FROM_GRAPH){
				
				fbPermissionsFromSDKText += "\n" + permission;
			}
		}
		
		String logString = "\n\nFacebook Developer Debug Info\n\n";
		logString += "SharedPrefs :: \n";
		logString += "publishWatched = " + Boolean.toString(isPublishWatchedOn) + "\n";
		logString += "linkedAccount = " + Boolean.toString(isLinkedAccount);
		logString += "\n\nFBPermissions from FB SDK:: " + fbPermissionsFromSDKText;
		
		facebookSettingsDebugTextView.setText(logString);
	}

	/**
	 * checked is the requested state and must not be null, because comparing it with false unboxes
	 * it. Unlinking needs two confirmations. Linking needs the disclaimer accepted, then a valid
	 * Facebook session, then linkFacebookAccountWithFenberenAccount for the server step.
	 */
	public void linkOrUnlinkFacebook(Boolean checked){
		final AlertFactory af = new AlertFactory();

		if (checked == false){  //User unchecked the box: confirm unlinking
			af.alertWithOptions(getActivity(), getString(R.string.Settings_Unlink) + getString(R.string.General_FacebookTitle),
					getString(R.string.Settings_FacebookUnlinkMessage),  getString(R.string.General_OK), getString(R.string.General_Cancel), 
					new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which){

					// Only OK in the first dialog leads to the second one, where Yes or Just
					// Unlink both unlink.
					case DialogInterface.BUTTON_POSITIVE : 
						af.alertWithButtonNeutralOption(getActivity(), getString(R.string.Settings_Unlink) + getString(R.string.General_FacebookTitle),
							getString(R.string.Settings_FacebookUnlinkAndResetPasswordMessage), getString(R.string.General_Yes),
							getString(R.string.General_Cancel), getString(R.string.Settings_JustUnlink),
							new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								boolean unlinkFacebook = false;
								switch (which) {
								case DialogInterface.BUTTON_POSITIVE:
									// Static flag read and cleared by unlinkFacebook only after
									// the server confirms the unlink.
									FacebookHelper.resetFenberenPasswordAfterUnlink = true;
									unlinkFacebook = true;
									break;

								case DialogInterface.BUTTON_NEUTRAL:
									unlinkFacebook = true;
									break;

								case DialogInterface.BUTTON_NEGATIVE:
									// Cancelling puts the tick back, because the click had already
									// unticked the box.
									facebookCheckBox.setChecked(true);
									break;
								}

								if (unlinkFacebook){
									unlinkFacebook();
								}
								dialog.dismiss();
							}
						});
						break;

					default: 
						// Any button other than OK in the first dialog restores the tick the click
						// removed.
						facebookCheckBox.setChecked(true);
						break;

					}
					dialog.dismiss();
				}
			});
		}else{  //User Clicks 'LINK To FACEBOOK' since it's currently unlinked, still need to show disclaimer before doing so.
			af.alertWithOptions(getActivity(), getString(R.string.General_FacebookTitle),
					getString(R.string.Settings_FacebookDisclaimer),  getString(R.string.General_OK), getString(R.string.General_Cancel), 
					new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which){
					case DialogInterface.BUTTON_NEGATIVE:
						// Redrawing from the unchanged flags resets the checkbox to
						// isFacebookLinked, which undoes the tick the click added.
						refreshFbSharingUI();
						break;
					case DialogInterface.BUTTON_POSITIVE : // "OK" button handler
						SocialSettingsFragment parent = (SocialSettingsFragment) getParentFragment();
						parent.showOrHideSpinner(facebookCheckBox, facebookLinkingProgressBar, View.VISIBLE);
						// On success it moves on to the server link step; on cancel or error it
						// hides the spinner and redraws, which unticks the box again.
						fbHelper.checkIfFbSessionValid(null, SocialSettingsFragmentFB.this, qFacebookCallbackManager, new FacebookCallback<LoginResult>() {
							@Override
							public void onCancel(){
								SocialSettingsFragment parent = (SocialSettingsFragment) getParentFragment();
                                parent.showOrHideSpinner(facebookCheckBox, facebookLinkingProgressBar, View.GONE);
                                refreshFbSharingUI();
							}

							@Override
							public void onError(FacebookException fbException) {
								SocialSettingsFragment parent = (SocialSettingsFragment) getParentFragment();
                                qMessageDelegate.onShowError(150, -503, fbException.getMessage(),
										getActivity().getApplication().getString(R.string.General_TryAgain),
										getActivity().getApplication().getString(R.string.General_Cancel), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										switch (which) {
										case DialogInterface.BUTTON_POSITIVE: // "Try Again" button hit
											// Try Again restarts from the disclaimer dialog.
											linkOrUnlinkFacebook(true);
										}
										dialog.dismiss();
									}});

								parent.showOrHideSpinner(facebookCheckBox, facebookLinkingProgressBar, View.GONE);
								refreshFbSharingUI();
								
							}


							@Override
							public void onSuccess(LoginResult loginResult) {
								linkFacebookAccountWithFenberenAccount();
							}
						});
						break;
					}
					dialog.dismiss();
				}		


			});
		}
	}

	/**
	 * Links the Facebook login to the app account on the server. The FacebookCallback handles the
	 * SDK login inside the helper, and a successful login calls this method again. The
	 * ActionListener receives the server reply under "response", which must hold a Boolean, or the
	 * cast and unboxing throw.
	 */
	private void linkFacebookAccountWithFenberenAccount(){
		//Facebook Login success. Now connect facebook with Fenberen account to link them through server now.
				SocialSettingsFragment parent = (SocialSettingsFragment) getParentFragment();
				parent.showOrHideSpinner(facebookCheckBox, facebookLinkingProgressBar, View.VISIBLE);
				
				fbHelper.linkFacebookAccountWithFenberenAccount(getActivity(), SocialSettingsFragmentFB.this, qFacebookCallbackManager, new FacebookCallback<LoginResult>(){
					@Override
					public void onCancel() {
						SocialSettingsFragment parent = (SocialSettingsFragment) getParentFragment();
						parent.showOrHideSpinner(facebookCheckBox, facebookLinkingProgressBar, View.GONE);
						refreshFbSharingUI();
					}

					@Override
					public void onError(FacebookException exception) {
						SocialSettingsFragment parent = (SocialSettingsFragment) getParentFragment();
						qMessageDelegate.onShowError(150, -503, exception.getMessage(),
								getString(R.string.General_TryAgain), getString(R.string.General_Cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (which == DialogInterface.BUTTON_POSITIVE){
									// Retry repeats the whole link step, including the spinner.
									linkFacebookAccountWithFenberenAccount();
								}
								dialog.dismiss();
							}
						});
						parent.showOrHideSpinner(facebookCheckBox, facebookLinkingProgressBar, View.GONE);
						refreshFbSharingUI();
					}

					@Override
					public void onSuccess(LoginResult loginResult) {
						linkFacebookAccountWithFenberenAccount();
					}

				}, new ActionListener(){

					@Override
					public void onActionTrigger(Context context, HashMap<String, Object> responseHashMap) {
						String tag = "linkFacebookAccountWithFenberenAccount :: ";
						boolean isLinked = ((Boolean)responseHashMap.get("response")).booleanValue();
						// Only a true reply sets isFacebookLinked. On false the flag keeps its old
						// value, so the redraw shows the box unticked if the account was not
						// linked before.
						if( isLinked == true){
							isFacebookLinked = true;
							facebookCheckBox.setVisibility(View.VISIBLE);
							facebookLinkingProgressBar.setVisibility(View.GONE);
							refreshFbSharingUI();
						}else{
							facebookCheckBox.setVisibility(View.VISIBLE);
							facebookLinkingProgressBar.setVisibility(View.GONE);
							refreshFbSharingUI();
							qMessageDelegate.onShowError(150, -503, getString(R.string.General_Processing_Error),
									getString(R.string.General_TryAgain), getString(R.string.General_Cancel), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (which == DialogInterface.BUTTON_POSITIVE){
										// Retry after a false server reply runs the whole link
										// step again.
										linkFacebookAccountWithFenberenAccount();
									}
									dialog.dismiss();
								}
							});
							Logging.logInfoIfEnabled(TAG, tag +"Request to link Facebook account to Fenberen account failed.",  5);  
						}

						Logging.logInfoIfEnabled(TAG, tag +"Facebook profile linked - " + isFacebookLinked,  3);
						
					}});
	}
	

	/**
	 * sharingOnOrOff is the requested state and must not be null. Turning sharing on stores
	 * "publishWatchedExplicitOff" as false. If the write permissions are already granted, it
	 * recomputes the flags straight from the token; otherwise it asks for them first. Turning
	 * sharing off shows the spinner and revokes the write permissions.
	 */
	public void setFacebookSharingOnOrOff(Boolean sharingOnOrOff){
		if (sharingOnOrOff == true){
			FenberenApplication.Fenberen.addBoolean("publishWatchedExplicitOff", false, true);
			// A fresh set built from FB_WRITE_PERMISSIONS, so every permission in that list must
			// be granted.
			HashSet allPermissionsRequired = new HashSet(FacebookHelper.FB_WRITE_PERMISSIONS);
			boolean isWritePermissionGranted = fbHelper.checkPermissionAllowed(allPermissionsRequired);
			if (!isWritePermissionGranted) {
        fbHelper.requestWritePermission(null, this, allPermissionsRequired, qFacebookCallbackManager, new FacebookCallback<LoginResult>() {
        	@Override
        	public void onSuccess(LoginResult loginResult) {
						updateFbFragmentSettingsValues(true);
        	}
        	@Override
        	public void onCancel() {
        		// Cancelling the permission request forces sharing off and redraws, which unticks
        		// the box.
        		isPublishedWatchedOn = false;
        		refreshFbSharingUI();
        	}
        	@Override
        	public void onError(FacebookException fbException) {
        		qMessageDelegate.onShowError(150, -503, fbException.getMessage(),
								getActivity().getApplication().getString(R.string.General_TryAgain),
								getActivity().getApplication().getString(R.string.General_Cancel), new DialogInterface.OnClickListener() {
        			@Override
							public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE: // "Try Again" button hit
								// Try Again reruns the whole switch-on path, including the
								// permission check.
								setFacebookSharingOnOrOff(true);
							}
							dialog.dismiss();
						}});
				
					isPublishedWatchedOn = false;
					refreshFbSharingUI();
				}
					});
					}   else{
						updateFbFragmentSettingsValues(true);
					}
		}else{
			SocialSettingsFragment parent = (SocialSettingsFragment) getParentFragment();
			parent.showOrHideSpinner(facebookSharingCheckBox, facebookSharingProgressBar, View.VISIBLE);
			// The Graph callback refreshes only on error. The Fenberen API listener refreshes in
			// every case, so both may refresh.
			fbHelper.revokeWritePermissions(new GraphRequest.Callback() {

				@Override
				public void onCompleted(GraphResponse response) {
					FacebookRequestError error = response.getError();
					if (error != null){
						// On a Graph error, the flags are recomputed from the permissions the
						// current token still holds, so the checkbox shows what is really granted.
						updateFbFragmentSettingsValues(true);
					}
				}
			}, new FenberenApiSyncListener(){
				@Override
				public void onResponseReceived(HashMap responseMap, String responseKey,
						String detailedResponse, String ifResponseAffirmative){
					updateFbFragmentSettingsValues(true);
				}
			});
		}
	}

	/**
	 * Derives both flags from the current SDK access token. A missing or expired token leaves the
	 * set empty, so both flags end false. Example: a token holding "email" but not
	 * "publish_actions" gives linked true and sharing false. Every caller shown passes true, so it
	 * always redraws.
	 */
	public void updateFbFragmentSettingsValues(final boolean refreshFbUI){
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		Set<String> permissions = new HashSet<String>();
		if (accessToken != null){
			if (!accessToken.isExpired())
				permissions = AccessToken.getCurrentAccessToken().getPermissions();
		}
		
		// -1 means the permission is granted, 0 means it is not
		int publishActions = (permissions.contains("publish_actions") ? -1 : 0);
		int userEmail = (permissions.contains("email") ? -1 : 0);

		// 100 = linked account (email permission), 150 = publishing
		HashMap<Integer, Integer> permissionMapping = new HashMap<Integer, Integer>();
		permissionMapping.put(100, userEmail);
		permissionMapping.put(150, publishActions);
		
		Iterator<Map.Entry<Integer,Integer>> it = permissionMapping.entrySet().iterator();
	    while (it.hasNext()) {
	        Map.Entry pair = (Map.Entry)it.next();
	        System.out.println("Key = " + pair.getKey() + ", Value = " + pair.getValue());
	        // For each row it hides that row's spinner and shows its checkbox, so one call ends
	        // the loading state of both rows.
	        switch ((int)pair.getKey()){
			case 100:
				facebookLinkingProgressBar.setVisibility(View.GONE);
				facebookCheckBox.setVisibility(View.VISIBLE);
				switch((int)pair.getValue()){
					case -1:
						isFacebookLinked = true;
						break;
					case 0:
						// Without the email permission, sharing is cleared as well as the link.
						isPublishedWatchedOn = false;
						isFacebookLinked = false;
						break;
				}
				break;
			case 150:
				facebookSharingProgressBar.setVisibility(View.GONE);
				facebookSharingCheckBox.setVisibility(View.VISIBLE);
				switch((int)pair.getValue()){
				case -1:
					isPublishedWatchedOn = true;
					break;
				case 0:
					isPublishedWatchedOn = false;
					break;
					}
		
		}
	    }
		
		if (refreshFbUI)
			refreshFbSharingUI();

	}

	/**
	 * Asks the server to revoke the link. The reply is ignored once
	 * FenberenActivity.isFragmentAlive reports this fragment gone. The reply counts as success
	 * when the map holds a "success" key, whatever its value.
	 */
	private void unlinkFacebook(){
		SocialSettingsFragment parent = (SocialSettingsFragment) getParentFragment();
		parent.showOrHideSpinner(facebookCheckBox, facebookLinkingProgressBar, View.VISIBLE);

		fbHelper.revokeFenberenFacebookAccess(new FenberenApiSyncListener() {

			@Override
			public void onResponseReceived(HashMap responseMap, String responseType, String detailedResponse, String ifFlagStringBooleanSetTrue) {
				
				if (FenberenActivity.isFragmentAlive(SocialSettingsFragmentFB.this)){
					
					if (responseMap != null && responseMap.containsKey("success")){
						if (FacebookHelper.resetFenberenPasswordAfterUnlink){
							// Cleared before the reset, so one unlink triggers at most one
							// password reset.
							FacebookHelper.resetFenberenPasswordAfterUnlink = false;
							((SocialSettingsFragment) getParentFragment()).resetFenberenPassword();
						}
						facebookCheckBox.setVisibility(View.VISIBLE);
						facebookSharingCheckBox.setVisibility(View.VISIBLE);
						facebookLinkingProgressBar.setVisibility(View.GONE);
						facebookSharingProgressBar.setVisibility(View.GONE);
						// The flags come from the SDK token, not from the server reply, so what
						// the rows show depends on the token's permissions after the revoke.
						updateFbFragmentSettingsValues(true);
						
					}else{  //Fenberen API call error
						qMessageDelegate.onShowError(FacebookConnect.REQUEST_TYPE_FB_UNLINK, -503, getString(R.string.General_Processing_Error),
								getString(R.string.General_TryAgain), getString(R.string.General_Cancel), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case DialogInterface.BUTTON_POSITIVE:
									// Retry sends the unlink request again with the spinner
									// showing.
									unlinkFacebook();
									break;
								case DialogInterface.BUTTON_NEGATIVE:
									facebookCheckBox.setVisibility(View.VISIBLE);
									facebookSharingCheckBox.setVisibility(View.VISIBLE);
									facebookLinkingProgressBar.setVisibility(View.GONE);
									facebookSharingProgressBar.setVisibility(View.GONE);
									
									// Cancel restores both rows and redraws from the unchanged
									// flags, so the box shows linked again.
									refreshFbSharingUI();
									break;
								}
								dialog.dismiss();

							}
						});
					
					}					
				}
			}
		});
	}

	@SuppressLint("SetTextI18n")
	public void updateSignedInAsText(){
		String fbProfileName = null;

		///are we connected to FB?
		AccessToken currentFbAccessToken = AccessToken.getCurrentAccessToken();
		if (currentFbAccessToken != null && !currentFbAccessToken.isExpired()){
			Profile currentFbProfile = Profile.getCurrentProfile();
			if (currentFbProfile != null){
				fbProfileName = currentFbProfile.getName();
			}else{
				fbHelper.makeMeRequest(null, null);
			}
		}

		if (!TextUtils.isEmpty(fbProfileName)){
			signedInAsTextView.setText(getString(R.string.General_SignedInAs) + fbProfileName);
		}else{
			signedInAsTextView.setText(getString(R.string.General_No));
		}

	}
	
	
	/**
	 * onPreExecute runs on the UI thread and sets the spinners and failedNetwork. doInBackground
	 * makes the blocking server call and sets both flags. onPostExecute either shows the network
	 * alert or reveals the checkboxes and redraws.
	 */
	private class InitFacebookCheckboxes extends AsyncTask<Void, Void, Void> {
		final String tag =getClass().getSimpleName();
		@Override
		protected void onPreExecute(){
			//Show spinners and disable checkboxes
			SocialSettingsFragment parent = (SocialSettingsFragment) getParentFragment();
			parent.showOrHideSpinner(facebookCheckBox, facebookLinkingProgressBar, View.VISIBLE);
			parent.showOrHideSpinner(facebookSharingCheckBox, facebookSharingProgressBar, View.VISIBLE);

			boolean isNetworkConnected = FenberenApplication.Fenberen.isNetworkAvailable();
			if (isNetworkConnected)
				failedNetwork = false;
			else
				failedNetwork = true;
			return;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try{
				FacebookConnect facebookConnectCall = new FacebookConnect(getActivity().getApplicationContext(), FenberenApplication.Fenberen.getProfile());
				// If the call throws, failedNetwork is set and isFacebookLinked keeps its previous
				// value.
				isFacebookLinked = facebookConnectCall.checkFacebookLinked();
			}catch(Exception e){
				failedNetwork = true;
				e.printStackTrace();
			}
			
			if (isFacebookLinked){
				try{
					
					// Sharing counts as on when the Graph permission list holds the first write
					// permission. If this throws, for example on a null list, the exception is
					// swallowed and isPublishedWatchedOn keeps its previous value.
					isPublishedWatchedOn = FacebookHelper.FB_PERMISSIONS_FROM_GRAPH.contains(FacebookHelper.FB_WRITE_PERMISSIONS.get(0));
				}catch(Exception e){
					e.printStackTrace();
				}
			}else{
				isPublishedWatchedOn = false;
			}
		
			return null;
		}
		

		@Override
		protected void onPostExecute(Void result) {
			// On failure both spinners stay up while the alert shows; its Try Again reruns the
			// token refresh and this task.
			if (failedNetwork == true){
				showNetworkLostAlert(FacebookConnect.REQUEST_TYPE_CHECK_FB_LINKED);
			}else{

				//Hide spinners and now enable checkboxes
				facebookCheckBox.setVisibility(View.VISIBLE);
				facebookSharingCheckBox.setVisibility(View.VISIBLE);
				facebookLinkingProgressBar.setVisibility(View.GONE);
				facebookSharingProgressBar.setVisibility(View.GONE);
				// getString throws IllegalStateException when the fragment is detached, which can
				// happen while the background call runs.
				try{
					refreshFbSharingUI();
					updateDeveloperInfo();
				}catch(IllegalStateException e){
					Logging.logInfoIfEnabled(TAG, tag + "Fragment may not be attached at the moment!",  5);
					e.printStackTrace();
				}
			}
			return;
		}
	}

	/**
	 * Recolors only the direct TextView children of the group; nested views are left alone, and an
	 * empty group changes nothing.
	 */
	private void setTextColorForTextView(ViewGroup viewGroup, int color){
		View sharingChild;
		for (int j=0;j<viewGroup.getChildCount();j++){
			sharingChild = viewGroup.getChildAt(j);
			if (sharingChild instanceof TextView)
				((TextView) sharingChild).setTextColor(color);
		}
	}
	
	/**
	 * requestType goes through as the first argument of onShowError. The dialog is dismissed
	 * before either action. Try Again checks the network again through performSettingsApiCalls,
	 * and Cancel closes the screen; any other button only dismisses.
	 */
	private void showNetworkLostAlert(int requestType){
		qMessageDelegate.onShowError(requestType, -503, getString(R.string.General_NetworkUnavailable),
					getString(R.string.General_TryAgain), getString(R.string.General_Cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				dialog.dismiss();
				
				switch (which){
					case DialogInterface.BUTTON_POSITIVE:
						performSettingsApiCalls();
						break;
					case DialogInterface.BUTTON_NEGATIVE:
						commitSuicide();
						break;
				}
			}
		});	
	}
}
