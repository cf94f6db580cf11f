package com.fenberen.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrelia.json.FacebookConnect;
import com.syrelia.json.GeneralObjectDeserializer;
import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.LoggingBehavior;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.model.OpenGraphAction;
import com.facebook.widget.ProfilePictureView;
import com.facebook.widget.WebDialog;
import com.fenberen.core.AlertFactory;
import com.fenberen.core.FenberenActivity;
import com.fenberen.core.FenberenApplication;
import com.fenberen.handheld.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class FacebookHelper {
	/**
	 * Shared by all helper instances. Set only by makeMeRequest and cleared by
	 * closeAndClearFacebookSession. displayFbPicture and trackHasOffersRegistration dereference
	 * it, so they need it set first.
	 */
	public static GraphUser fbGraphUser;

	public static String										TAG										= FacebookHelper.class.getSimpleName();
	public static final int										USER_DENIED_FB_REQUEST					= 0;
	public static final int										USER_ALLOWED_FB_REQUEST					= -1;																	// Activity.RESULT_OK
	/**
	 * Used both as the request code of the SDK permission dialogs and as the selector in
	 * setFenberenPrefsForFbPermission, so the two values must stay distinct.
	 */
	public static final int										FB_REQUEST_CODE_READ_PERMISSIONS		= 100;
	public static final int										FB_REQUEST_CODE_WRITE_PERMISSIONS		= 150;
	public static final String									FB_SHARED_PREF_LINKED_ACCOUNT			= "facebookLinked";
	public static final String									FB_SHARED_PREF_AUTOLOGIN_FB				= "autologinFB";
	public static final String									FB_SHARED_PREF_PUBLISH_WATCHED			= "publishWatched";
	public static final String									FB_SHARED_PREF_PUBLISH_WATCHED_EXPLICIT_OFF	= "publishWatchedExplicitOff";
	public static final String									FB_REQUEST_VIDEOWATCHES_ACTION_PATH		= "/me/video.watches";
	public static final String									FB_REQUEST_CURRENT_PERMISSIONS			= "me/permissions";

	/**
	 * Several checks in this class compare only get(0) of these lists, so extra entries would not
	 * be seen there.
	 */
	public static final List<String>							FB_READ_PERMISSIONS						= Arrays.asList("email");
	public static final List<String>							FB_WRITE_PERMISSIONS					= Arrays.asList("publish_actions");
	/**
	 * Replaced as a whole by getPermissionsCallback and read by checkIfFBActionIsAllowed.
	 */
	public static List<String>									FB_PERMISSIONS_FROM_GRAPH				= new ArrayList<String>();
	// Instance members
	public boolean												facebookTimelinePostComplete			= false;
	public boolean												allowConcertPostToFacebookTimeline		= false;
	public static boolean										pendingPublishAuthorization				= false;
	public static boolean										pendingInviteFriendRequest				= false;
	public ActionListener										fbLoginActionListener;
	public boolean												isLogout								= false;
	public boolean												isFromFenberenLogin						= false;
	public static boolean										resetFenberenPasswordAfterUnlink			= false;

	// HasOffers variables
	public boolean												mTrackHasOffersRegistration				= false;
	public boolean												mTrackHasOffersTrackRegistrationFired	= false;

	// Custom Facebook stuff
	FenberenActivity												fenberenActivity;
	/**
	 * The same instance is added and removed by restoreCallback and removeCallback. Replacing this
	 * object would make removal miss the registered callback.
	 */
	public Session.StatusCallback								callback								= new Session.StatusCallback() {

																											@Override
																											public void call(final Session session, final SessionState state,
																													final Exception exception) {

																												// isLogout is passed through so the activity can
																												// tell state changes caused by a logout from the
																												// others.
																												fenberenActivity.onFacebookSessionStateChange(session, state, exception, FacebookHelper.this.isLogout);

																											}
																										};

	/**
	 * This object class is meant to represent the Facebook Open Graph object of type "video" that is to be posted as part of concert watched by user timeline posts that are created as a result of the request payload. This object is created using the interface
	 * declaration below.
	 */
	public interface VideoGraphObject extends GraphObject {
		public void setUrl(String url);

		public String getId();

		public void setId(String id);

		public String getVideoUrl();
	}

	/**
	 * This is the action type that carries the video object in the post payload.
	 */
	public interface WatchAction extends OpenGraphAction {
		public VideoGraphObject getVideo();

		public void setVideo(VideoGraphObject video);
	}

	public FacebookHelper(FenberenActivity activity, Bundle bundle) {
		fenberenActivity = activity;
	}

	/**
	 * This method is responsible for calling the Facebook Login dialog. It will handle intitiating the Facebook dialog and then setting the ActionListener field with an implementation for onActionTrigger to tell the calling class what to do when the
	 * Facebook dialog completes.
	 * 
	 * @param view
	 *            - this is just the view that could have called this method that could have also just generated the completed notification by submitting the required credentials. The calling class can do whatever it likes with it.
	 * @param fbLoginActionListener
	 *            - this class will handle to what needs to happen no matter whether we are dealing with log-in or credentials cache.
	 */
	@SuppressWarnings("deprecation")
	public void performFacebookLogin(View view, ActionListener fbLoginActionListener) {

		Logging.logInfoIfEnabled(TAG, "Facebook login called....", Log.DEBUG);

		// Set the facebook login associated action
		this.fbLoginActionListener = fbLoginActionListener;

		// Check if the user has a token left over from the previous Facebook SDK
		if (!userHasValidPreviousFacebookSDKToken()) {

			/* Start pulling values from singleton */
			Session fbSession = Session.getActiveSession();
			if (fbSession == null) {

				callFacebookDialogRequestPermissions();
			} else if ((!fbSession.isOpened() && !fbSession.isClosed()) || fbSession.getState().equals(SessionState.CLOSED_LOGIN_FAILED) || fbSession.getState().equals(SessionState.CLOSED)) {

				Logging.logInfoIfEnabled(TAG, "Facebook session invalid....", Log.DEBUG);

				Logging.logInfoIfEnabled(TAG, "Calling facebook authorization dialog....", Log.DEBUG);

				if (fbSession.getState().equals(SessionState.CLOSED)) {
					getNewFacebookSession();
				} else if (fbSession.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {

					// The token is cached but the session has not been opened. The listener is
					// told to continue with null arguments and must cope with that.
					fbLoginActionListener.onActionTrigger(null, null);

				} else if (fbSession.getState().equals(SessionState.CREATED)) {

					// Let's request permissions, the user doesn't have a valid session
					callFacebookDialogRequestPermissions();

				} else if (fbSession.getState().equals(SessionState.CLOSED_LOGIN_FAILED)) {

					// close this session and fire up a new one to ask for permission
					closeAndClearFacebookSession();
					// The failed session is cleared first, then replaced as the active session by
					// the new one opened for read permissions.
					callFacebookDialogRequestPermissions();

				}
			} else {
				List<String> permissions = fbSession.getPermissions();

				// Only the first read permission is checked. An open session holding it counts as
				// logged in.
				if (permissions.contains(FB_READ_PERMISSIONS.get(0))) {
					fbLoginActionListener.onActionTrigger(null, null);
				} else {
					callFacebookDialogRequestPermissions();
				}
			}

		}
	}

	/**
	 * Moves a token saved by the previous Facebook SDK into the active session and removes it from the settings.
	 * 
	 * @return boolean indicating whether or not a user has valid Facebook Token from the previous FB SDK
	 */
	@SuppressWarnings("deprecation")
	public boolean userHasValidPreviousFacebookSDKToken() {

		boolean hasValidToken = false;

		// Check to see if the settings contain a token from the previous SDK
		String access_token = fenberenActivity.settings.getString("access_token", null);

		Session session = Session.getActiveSession();

		// The legacy keys are removed before the session is opened, so the migration is tried at
		// most once even when open throws. A missing active session makes open throw a
		// NullPointerException, which is logged, and false is returned.
		if (access_token != null) {

			fenberenActivity.removeSetting("access_token");
			fenberenActivity.removeSetting("access_expires");
			fenberenActivity.removeSetting("shared_preferences_username_for_facebook");

			AccessToken accessToken = AccessToken.createFromExistingAccessToken(access_token, null, null, null, null);

			try {
				session.open(accessToken, this.callback);

				// set up the session
				Session.setActiveSession(session);

				Session newFBSession = Session.getActiveSession();

				// We've got a valid token
				if (newFBSession != null) {
					// True here only means an active session exists after setActiveSession. It
					// does not show that the migrated token was accepted.
					hasValidToken = true;
				}

			} catch (NullPointerException npe) {
				Logging.logInfoIfEnabled(TAG, npe.toString(), Log.ERROR);
			}
		}

		return hasValidToken;

	}

	/**
	 * Post a Graph API request to the current user's watch concert timeline on facebook.
	 * 
	 * @param concertName
	 *            - unique concertName data to populate the URL that is part of the post request
	 * @param concertId
	 *            - unique concertId data that also gets used to populate the URL that is part of the post request
	 */

	public void postToFacebookTimeline(final String concertName, String concertId) {

		if (!allowConcertPostToFacebookTimeline) {
			Logging.logInfoIfEnabled(TAG, "Facebook Watch Action not posted...this concert matches the most recent one posted to the user's timeline!", Log.DEBUG);
		} else {
			// Assuming preferred user settings allow post, these permissions will still be required to succeed.
			boolean isPublishActionAllowed = checkIfFBActionIsAllowed(FB_WRITE_PERMISSIONS, false);

			// Check the current shared prefs to see if the user wants to allow watch actions to be posted.
			boolean doFenberenSettingsComply = fenberenActivity.settings.getBoolean(FB_SHARED_PREF_PUBLISH_WATCHED, false);

			if (isPublishActionAllowed && doFenberenSettingsComply) {

				// Fire off a call back to inform Facebook of video/concert this user has finished watching
				String baseUrl = "http://www.concertio.example/concert/";
				// Appended without URL encoding. For example, name "Live" and id "42" give the
				// base URL followed by "Live-42".
				String theWholeShabang = baseUrl + concertName + "-" + concertId;
				Session facebookSession = Session.getActiveSession();
				if (facebookSession != null) {
					Request.Callback callback = new Request.Callback() {
						// Define the callback - this will get executed once the Facebook Graph request attempt has completed
						public void onCompleted(Response response) {
							FacebookRequestError error = response.getError();
							if (error != null) {
								handleFacebookRequestError(error);
							} else {
								try {
									response.getGraphObject().getInnerJSONObject().getString("id");
								} catch (JSONException e) {
									Log.i(TAG, "JSON error " + e.getMessage());
								}
							}
						}
					};

					WatchAction watchAction = GraphObject.Factory.create(WatchAction.class);
					populateOpenGraphAction(watchAction, theWholeShabang);

					Request postVideoWatchReqest = new Request(facebookSession, FB_REQUEST_VIDEOWATCHES_ACTION_PATH, null, HttpMethod.POST, callback);

					// Place the new Facebook Open Graph object as the new payload request to be executed to the Facebook server
					postVideoWatchReqest.setGraphObject(watchAction);

					// Runs off the UI thread. The callback above runs once Facebook has answered.
					RequestAsyncTask task = new RequestAsyncTask(postVideoWatchReqest);
					task.execute();

					Logging.logInfoIfEnabled(TAG, "Posting Concert " + concertName + " to facebook timeline!", Log.DEBUG);

				}
			}
		}
	}

	/**
	 * Launches Facebook to initiate a conversation with friends regarding a selected concert.
	 * 
	 * @param facebookSession
	 *            The Facebook session containing the user's authorized permissions to access their social graph.
	 */

	public void sendFenberenInviteToFbFriends(Session facebookSession) {

		// The dialog is built with Session.getActiveSession(), not the passed session. Callers
		// should therefore pass the active session.
		if (facebookSession != null && facebookSession.isOpened()) {
			Bundle params = new Bundle();
			params.putString("title", fenberenActivity.getResources().getString(R.string.app_name));
			params.putString("message", fenberenActivity.getResources().getString(R.string.ConcertView_FacebookRequestMsg));

			WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(fenberenActivity, Session.getActiveSession(), params)).setOnCompleteListener(new WebDialog.OnCompleteListener() {

				public void onComplete(Bundle values, FacebookException error) {

					if (error != null) {
						if (error instanceof FacebookOperationCanceledException) {
							Logging.logInfoIfEnabled(TAG, "Request cancelled", Log.DEBUG);
						} else {
							Toast.makeText(fenberenActivity.getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();
						}
					} else {
						String requestId = values.getString("request");
						// A missing "request" id means the dialog closed without sending anything.
						// This is treated the same as a cancel.
						if (requestId != null) {
							Toast.makeText(fenberenActivity.getApplicationContext(), "Request sent", Toast.LENGTH_SHORT).show();
						} else {
							Logging.logInfoIfEnabled(TAG, "Request cancelled", Log.DEBUG);
						}
					}

				}
			}).build();
			requestsDialog.show();
		} else {
			AlertFactory af = new AlertFactory();
			// if fb session is not opened, ask for permission
			af.alertWithOptions(fenberenActivity, fenberenActivity.getString(R.string.menuText_Invite), fenberenActivity.getString(R.string.ConcertView_FacebookInviteFriendsDialogMsg), fenberenActivity.getString(R.string.General_OK),
					fenberenActivity.getString(R.string.General_Cancel), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								// set this to true so when facebook login complete and succeeded, come back and reinvoke this method
								pendingInviteFriendRequest = true;
								callFacebookDialogRequestPermissions();
								break;
							case DialogInterface.BUTTON_NEGATIVE:
								break;
							}
							// always dismiss
							dialog.dismiss();
						}
					});
			// Shown together with the dialog, whichever button is chosen later.
			Toast.makeText(fenberenActivity, "You must be logged in with Facebook to share Concerts with your friends.", Toast.LENGTH_LONG).show();

		}
	}

	/**
	 * Closes and clears the current Facebook session. This will invalidate previously issued tokens for the user.
	 * 
	 */
	public void closeAndClearFacebookSession() {
		// The cached user is cleared first. An active session must exist, since it is dereferenced
		// without a check.
		fbGraphUser = null;
		Session.getActiveSession().closeAndClearTokenInformation();
	}

	/**
	 * Reopens the active Facebook session if it is closed, without showing the login UI.
	 */
	@SuppressWarnings("deprecation")
	public void getNewFacebookSession() {
		Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);

		// Only a CLOSED session is reopened, and without login UI, so this works only from cached
		// token data. Requires an active session.
		if (Session.getActiveSession().getState().equals(SessionState.CLOSED)) {

			Session.openActiveSession(fenberenActivity, false, this.callback);

		}
	}

	/**
	 * Creates a new Facebook session, makes it the active one and opens it when it is in a state that can be opened.
	 */
	@SuppressWarnings("deprecation")
	public void openNewSession() {
		// Open without requesting READ permissions.
		Session newSession = new Session(fenberenActivity);

		// The callback is attached and the session made active before opening, so the opening
		// state changes reach the activity.
		newSession.addCallback(callback);
		Session.setActiveSession(newSession);

		if (newSession.getState().equals(SessionState.CREATED_TOKEN_LOADED) || newSession.getState().equals(SessionState.CREATED)) {

			newSession.openForRead(new Session.OpenRequest(fenberenActivity).setCallback(callback));

		}

	}

	/**
	 * Initializes a new instance of {@link Session} with our callback and then Creates the Facebook dialog request prompting the user to provide the app the READ PERMISSIONS to their Facebook account.
	 */
	@SuppressWarnings("deprecation")
	public void callFacebookDialogRequestPermissions() {

		Session newSession = new Session(fenberenActivity);

		// Tagged with FB_REQUEST_CODE_READ_PERMISSIONS. The publish request in requestPermission
		// uses FB_REQUEST_CODE_WRITE_PERMISSIONS instead.
		newSession.openForRead(new Session.OpenRequest(fenberenActivity).setRequestCode(FB_REQUEST_CODE_READ_PERMISSIONS).setPermissions(FB_READ_PERMISSIONS).setCallback(callback));

		// Make the new session the active one
		Session.setActiveSession(newSession);
	}

	/**
	 * Asks the active session for publish permissions, with friends as the default audience.
	 */
	public void callFacebookReAuthorizePublishActions() {

		Session session = Session.getActiveSession();
		// Does nothing without an active session. Unlike requestPermission, it sets no request
		// code and does not check the explicit-off preference.
		if (session != null) {
			Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(fenberenActivity, FB_WRITE_PERMISSIONS).setDefaultAudience(SessionDefaultAudience.FRIENDS);

			session.requestNewPublishPermissions(newPermissionsRequest);
		}
	}

	/**
	 * 
	 * This method is used to determine if all of the permissions that are requested are all in the Facebook Session.
	 * 
	 * @param subset
	 *            List of required permissions. These are the permissions you need.
	 * @param superset
	 *            List of permissions in the current session. These are the permissions from Facebook.
	 * @return if all of subset permissions appear in the superet set.
	 */
	public static boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {

		// An empty subset returns true. Order and duplicates do not matter.
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Exists because some Facebook API's can be used by a subset of permissions in the list of permissions provided by the application.
	 * 
	 * @param subset
	 *            The permissions required for the Facebook API's. For example, the Graph API: /me/video.watches requires publish_actions. If the permission is not in the list of permissions of the application, the user is not allowed to perform that Facebook API
	 * @param superset
	 *            All of the permissions the application is authorized for.
	 * @return the last permission String in the subset that is not contained in the superset, or an empty String if there is none.
	 */
	public static String getCurrentlyRevokedPermission(Collection<String> subset, Collection<String> superset) {

		String RevokedPermission = "";

		// The loop does not stop at the first miss, so the last missing entry wins. For example,
		// subset [a, b, c] with superset [b] returns "c".
		for (String string : subset) {
			if (!superset.contains(string)) {
				RevokedPermission = string;
			}
		}

		return RevokedPermission;
	}

	

	/**
	 * Ensure there is a valid Facebook session running that allows the current user to perform the requested action. This method is responsible for determining if Facebook session is allowed to perform the request.
	 * 
	 * @param permissionInQuestion
	 *            permission of the action being requested.
	 * @param requestPermissionsIfNotAllowed
	 *            attempt to get the necessary permissions if the action is not allowed
	 * @return Does the Facebook session allow this permission being requested?
	 */
	public boolean checkIfFBActionIsAllowed(List<String> permissionInQuestion, boolean requestPermissionsIfNotAllowed) {
		boolean allChecksPassed = true;
		// Requires an active session, because getPermissions() is called on it without a null
		// check.
		Session facebookSession = Session.getActiveSession();
		List<String> permissions = facebookSession.getPermissions();
		boolean doesCurrentSessionHavePermission = isSubsetOf(permissionInQuestion, permissions);
		// Both sources must grant every permission. FB_PERMISSIONS_FROM_GRAPH stays empty until
		// getPermissionsCallback succeeds, so until then any non-empty request is reported as not
		// allowed. An empty permissionInQuestion always passes, so get(0) in the log below is only
		// reached for a non-empty list.
		boolean doesPermissionsFromGraphHavePermission = isSubsetOf(permissionInQuestion, FacebookHelper.FB_PERMISSIONS_FROM_GRAPH);

		if (!(doesCurrentSessionHavePermission && doesPermissionsFromGraphHavePermission)) {
			allChecksPassed = false;

			if (requestPermissionsIfNotAllowed) {
				requestPermission(permissionInQuestion, facebookSession);
			}

			Logging.logInfoIfEnabled(TAG, "Facebook Session Action is Not Allowed! :: Action requested = " + permissionInQuestion.get(0), Log.DEBUG);
		}

		return allChecksPassed;

	}

	/**
	 * Sends a request for a Facebook permission.
	 * 
	 * @param permissionRequest
	 *            to send.
	 * @param facebookSession
	 *            to send the request on.
	 */
	public void requestPermission(List<String> permissionRequest, Session facebookSession) {

		// Only a list whose first element is the publish permission triggers a request. The read
		// permission and any other value do nothing here.
		if (!permissionRequest.get(0).toString().equals(FacebookHelper.FB_READ_PERMISSIONS.get(0))) {

			if (permissionRequest.get(0).toString().equals(FacebookHelper.FB_WRITE_PERMISSIONS.get(0))) {

				// Capture user setting to not use of watch actions previously established via their settings menu
				boolean neverAllowFenberenToPostWatchActions = fenberenActivity.settings.getBoolean(FB_SHARED_PREF_PUBLISH_WATCHED_EXPLICIT_OFF, false);

				// Attempt reauthorization only when the user has not explicitly turned watch actions off.
				if (!neverAllowFenberenToPostWatchActions) {

					// Set before the request is sent, so the flag is already true when the
					// permission result comes back.
					FacebookHelper.pendingPublishAuthorization = true;
					// Request the permission
					Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(fenberenActivity, permissionRequest);
					newPermissionsRequest.setRequestCode(FacebookHelper.FB_REQUEST_CODE_WRITE_PERMISSIONS);
					facebookSession.requestNewPublishPermissions(newPermissionsRequest);

					Logging.logInfoIfEnabled(TAG, "Calling Facebook request dialog to ask for user permissions to :: " + permissionRequest.toString(), Log.DEBUG);
				} else {
					Logging.logInfoIfEnabled(TAG, "Facebook Dialog Request Denied! - watch actions have been explicitly turned off!", Log.DEBUG);
				}

			}

		}

	}

	/**
	 * Attaches a video object with the given URL to the action.
	 * 
	 * @param action
	 *            the open graph action
	 * @param videoURL
	 *            the url where the user is watching a concert
	 */
	public void populateOpenGraphAction(OpenGraphAction action, String videoURL) {
		WatchAction watchAction = action.cast(WatchAction.class);
		VideoGraphObject videoGraphObject = GraphObject.Factory.create(VideoGraphObject.class);
		videoGraphObject.setUrl(videoURL);
		// postToFacebookTimeline posts the object it passed in, so the video and the
		// explicitly_shared flag must end up on that object.
		watchAction.setVideo(videoGraphObject);
		// Mark the action as explicitly shared
		watchAction.setProperty("fb:explicitly_shared", true);

	}

	/**
	 * Handles the error notice generated via a request attempt made with the Facebook Graph API.
	 * 
	 * @param error
	 *            FacebookRequestError passed into the callback method by Facebook upon attempting a Facebook Graph API request
	 */
	public void handleFacebookRequestError(FacebookRequestError error) {
		String dialogBody = null;
		switch (error.getCategory()) {
		case AUTHENTICATION_RETRY:
			String userAction = (error.shouldNotifyUser()) ? "" : fenberenActivity.getString(error.getUserActionMessageId());
			dialogBody = fenberenActivity.getString(fenberenActivity.getStringResourceId("error_authentication_retry"), userAction);
			break;

		case AUTHENTICATION_REOPEN_SESSION:
			dialogBody = fenberenActivity.getString(fenberenActivity.getStringResourceId("error_authentication_reopen"));
			break;

		case PERMISSION:
			dialogBody = fenberenActivity.getString(fenberenActivity.getStringResourceId("error_permission"));
			break;

		case SERVER:
		case THROTTLING: // Throttling error code is considered the same as an SERVER error
			dialogBody = fenberenActivity.getString(fenberenActivity.getStringResourceId("error_server"));
			break;

		case BAD_REQUEST:
			dialogBody = fenberenActivity.getString(fenberenActivity.getStringResourceId("error_bad_request"));
			break;

		case OTHER:
		default:
			dialogBody = fenberenActivity.getString(fenberenActivity.getStringResourceId("error_unknown"));
			break;
		}

		// The message is only logged; nothing is shown to the user.
		Logging.logInfoIfEnabled(TAG, "FacebookError :: " + dialogBody, Log.DEBUG);
	}

	/**
	 * Used to get a list of the permissions the user allows from FB.
	 */
	Request.Callback	getPermissionsCallback	= new Request.Callback() {
													@Override
													public void onCompleted(Response response) {
														FacebookRequestError error = response.getError();

														if (error == null) {
															try {

																// Expects data[0] to map permission names to flags,
																// for example {"email":1,"publish_actions":1}, which
																// yields [email, publish_actions]. Entries whose
																// value is not 1 are dropped. A missing or empty
																// data array, or any other exception, is only
																// logged, and the previous list and preferences stay
																// as they were.
																HashMap<String, Integer> currentPermissionsHashMap = (HashMap<String, Integer>) GeneralObjectDeserializer.fromJson(response.getGraphObject().getInnerJSONObject().getJSONArray("data").getJSONObject(0).toString());
																List<String> fbPermissionsFromFbServer = new ArrayList<String>();

																for (Map.Entry<String, Integer> entry : currentPermissionsHashMap.entrySet()) {
																	if (entry.getValue().equals(1)) {
																		fbPermissionsFromFbServer.add(entry.getKey().toString());
																	}
																}

																// clear() empties the old list object before the
																// field is pointed at the new one, so any reference
																// to the previous list held elsewhere also becomes
																// empty.
																FB_PERMISSIONS_FROM_GRAPH.clear();
																FB_PERMISSIONS_FROM_GRAPH = fbPermissionsFromFbServer;

																// The write preference is set before the read
																// preference. The read branch may link the account
																// and resume a pending invite.
																if (FB_PERMISSIONS_FROM_GRAPH.contains(FB_WRITE_PERMISSIONS.get(0))) {
																	setFenberenPrefsForFbPermission(FB_REQUEST_CODE_WRITE_PERMISSIONS, USER_ALLOWED_FB_REQUEST);
																} else {
																	setFenberenPrefsForFbPermission(FB_REQUEST_CODE_WRITE_PERMISSIONS, USER_DENIED_FB_REQUEST);
																}

																if (FB_PERMISSIONS_FROM_GRAPH.contains(FB_READ_PERMISSIONS.get(0))) {
																	setFenberenPrefsForFbPermission(FB_REQUEST_CODE_READ_PERMISSIONS, USER_ALLOWED_FB_REQUEST);
																} else {
																	setFenberenPrefsForFbPermission(FB_REQUEST_CODE_READ_PERMISSIONS, USER_DENIED_FB_REQUEST);
																}
															} catch (Exception ex) {
																Log.i(TAG, "JSON error " + ex.getMessage());

															}
														} else {
															// Errors with any other code are ignored. The cached
															// permissions and preferences stay unchanged.
															if (error.getErrorCode() == 190) {

																// FB has returned an auth error: mark both permissions as denied and close the session.
																setFenberenPrefsForFbPermission(FB_REQUEST_CODE_READ_PERMISSIONS, USER_DENIED_FB_REQUEST);
																setFenberenPrefsForFbPermission(FB_REQUEST_CODE_WRITE_PERMISSIONS, USER_DENIED_FB_REQUEST);
																closeAndClearFacebookSession();
															}
														}
													}
												};

	/**
	 * Make the call to retrieve a list of active permissions from the Facebook server. The callback then calls {@link #setFenberenPrefsForFbPermission} in order to set the corresponding preferences.
	 * 
	 * @param session
	 *            The facebook server is a Facebook Graph request made with this session object
	 */
	public void getPermissionsFromFacebookServer(Session session) {

		Request request = Request.newGraphPathRequest(session, FB_REQUEST_CURRENT_PERMISSIONS, getPermissionsCallback);

		/* Now execute the request made to get user permissions */
		request.executeAsync();
	}

	/**
	 * Convenience method for getting the most recent Facebook session.
	 * 
	 * @return fbSession The active Facebook session for the user.
	 */
	public Session getFbSession() {
		Session facebookSession = Session.getActiveSession();
		return facebookSession;
	}

	/**
	 * Sets up various Facebook flags and shared preferences depending on the type of Facebook request processed.
	 * 
	 * @param facebookRequestCode
	 *            An integer used to distinguish between the various kinds of requests made for Facebook to perform an action
	 * @param resultCode
	 *            Indicates whether the user granted the requested permission
	 */
	@SuppressWarnings("deprecation")
	public void setFenberenPrefsForFbPermission(int facebookRequestCode, int resultCode) {
		boolean isAllowed;

		// Any result other than USER_ALLOWED_FB_REQUEST, such as 0, counts as denied.
		if (resultCode == FacebookHelper.USER_ALLOWED_FB_REQUEST) {
			isAllowed = true;
		} else {
			isAllowed = false;
		}

		FacebookConnect fbConnect = new FacebookConnect(FenberenApplication.Fenberen.getApplicationContext(), FenberenApplication.Fenberen.getProfile());
		final boolean facebookRequestAllowed = isAllowed;

		switch (facebookRequestCode) {

		case FacebookHelper.FB_REQUEST_CODE_READ_PERMISSIONS:

			Logging.logInfoIfEnabled(TAG, "Facebook SharedPref LinkedAccount = " + Boolean.toString(isAllowed), Log.DEBUG);

			// Requires an active session; getFbSession() is dereferenced directly.
			String fbAccessToken = getFbSession().getAccessToken();

			// A guest user or an empty token skips the link call entirely. In that case
			// pendingInviteFriendRequest is not cleared here.
			if (fbAccessToken != null && !fbAccessToken.equals("") && !fenberenActivity.isGuestUser()) {
				fbConnect.setFenberenFBLinked(fbAccessToken, R.string.web_services, R.string.secure_web_services, new FenberenApiSyncListener() {

					@Override
					public void onResponseReceived(HashMap apiResponse, Context context, String jsonUp, String jsonReturn) {
						boolean success = false;
						try {
							Logging.logInfoIfEnabled(TAG, "Facebook Concertio API reponse link / unlink - " + apiResponse.toString(), Log.DEBUG);
							// A missing or non-Boolean "success" value throws, is logged, and
							// leaves success false.
							success = (Boolean) apiResponse.get("success");
						} catch (Exception e) {
							Logging.logInfoIfEnabled(TAG, e.toString(), Log.ERROR);
						}

						if (success) {

							// The local linked flag is written only after the server confirms the
							// link.
							fenberenActivity.addBoolean(FB_SHARED_PREF_LINKED_ACCOUNT, facebookRequestAllowed);
							// Resume an invite that was waiting for the Facebook login
							if (pendingInviteFriendRequest) {
								sendFenberenInviteToFbFriends(getFbSession());
							}
						}
						// Cleared on every response, so a failed link never resumes the invite
						// later.
						pendingInviteFriendRequest = false;

					}

				});

			}

			break;

		case FacebookHelper.FB_REQUEST_CODE_WRITE_PERMISSIONS:

			Logging.logInfoIfEnabled(TAG, "Facebook SharedPref PublishWatched = " + Boolean.toString(isAllowed), Log.DEBUG);

			// Unlike the read branch, the local preference is written before the server call, and
			// the server's answer does not change it.
			fenberenActivity.addBoolean(FB_SHARED_PREF_PUBLISH_WATCHED, isAllowed);

			/* Send the publish watched setting to the server. */

			fbConnect.setFenberenFBPublishWatchedVariables(isAllowed, R.string.web_services, R.string.secure_web_services, new FenberenApiSyncListener() {
				@Override
				public void onResponseReceived(HashMap apiResponse, Context context, String jsonUp, String jsonReturn) {
					try {
						Logging.logInfoIfEnabled(TAG, "Facebook Concertio API reponse to setvariables - " + apiResponse.toString(), Log.DEBUG);
					} catch (Exception e) {
						Logging.logInfoIfEnabled(TAG, "Facebook Concertio API reponse to setvariables - Failed", Log.DEBUG);
					}

				}

			});

			break;

		}

	}

	/**
	 * @param isFbDeviceInLinkedList
	 *            True if this device is in the list of linked devices in the API
	 */
	public void refreshFacebookPermissions(boolean isFbDeviceInLinkedList) {
		// Capture the current state of the FB Session object if it exists and is opened.
		Session facebookSession = getFbSession();

		if (facebookSession != null && facebookSession.isOpened()) {

			if (isFbDeviceInLinkedList) {
				// Make Facebook server request to get the newest list of permissions for this user
				getPermissionsFromFacebookServer(getFbSession());
			} else {

				// For a device missing from the linked list, publishing is switched off locally
				// and no permission request is made.
				fenberenActivity.addBoolean(FB_SHARED_PREF_PUBLISH_WATCHED, false);
			}

		}
	}

	/**
	 * Remove the stored callback for the session
	 */
	public void removeCallback() {
		// Does nothing unless the active session is open; restoreCallback follows the same rule.
		if (Session.getActiveSession() != null && Session.getActiveSession().isOpened()) {
			Session.getActiveSession().removeCallback(this.callback);
		}
	}

	/**
	 * Re-attach the callback to the session
	 */
	public void restoreCallback() {
		if (Session.getActiveSession() != null && Session.getActiveSession().isOpened()) {
			Session.getActiveSession().addCallback(this.callback);

		}
	}

	/**
	 * Create a Facebook request to retrieve information about the currently logged in user
	 * 
	 * @param session
	 *            contains the active user's session
	 * @param profilePictureView
	 *            This is used specifically for the Menu to Display the profile image of the active user
	 */
	public void makeMeRequest(final Session session, final ProfilePictureView profilePictureView, final TextView textView) {

		// Request user data and show the results
		Request request = Request.newMeRequest(session, new Request.GraphUserCallback() {
			@Override
			public void onCompleted(GraphUser user, Response response) {

				// Responses for a session that is no longer active are ignored, so a stale reply
				// cannot overwrite fbGraphUser. Errors are still handled either way.
				if (session == Session.getActiveSession()) {
					if (user != null) {
						fbGraphUser = user;
						trackHasOffersRegistration();

						if (profilePictureView != null && textView != null) {
							displayFbPicture(profilePictureView, textView);
						}

					}
				}
				if (response.getError() != null) {
					handleFacebookRequestError(response.getError());
				}
			}
		});
		request.executeAsync();

	}

	public void displayFbPicture(ProfilePictureView v, TextView t) {
		try {
			// Only acts on the profile view tagged with that string resource id. Any failure, such
			// as a null fbGraphUser or a parent that is not a LinearLayout, is logged and skipped.
			if (v.getTag() != null && v.getTag().equals(R.string.slidingMenuText_profile)) {

				final ProfilePictureView facebookProfilePicture = v;

				facebookProfilePicture.setBackgroundColor((fenberenActivity.getResources().getColor(R.color.transparent)));
				facebookProfilePicture.setProfileId(fbGraphUser.getId());
				facebookProfilePicture.setVisibility(View.VISIBLE);
				((LinearLayout) v.getParent()).findViewById(R.id.row_icon).setVisibility(View.GONE);
				t.setText(fbGraphUser.getName());

			}

		} catch (Exception e) {
			e.printStackTrace();
			Logging.logInfoIfEnabled(TAG, "can't display FB picture", Log.DEBUG);

		}

	}

	/**
	 * This method is used to get the concerts the user has watched on Facebook within the app.
	 * 
	 * @param session
	 *            - contains information about the user logged in and is used to make the method call
	 * @param meRequestCallback
	 *            - calls back with the HTTP Response
	 */
	public void getConcertsWatchedByUser(Session session, Request.Callback meRequestCallback) {
		Request request = Request.newGraphPathRequest(session, FB_REQUEST_VIDEOWATCHES_ACTION_PATH, meRequestCallback);

		request.executeAsync();
	}

	/**
	 * Deletes a concert watch event on Facebook
	 * 
	 * @param session
	 *            - contains information about the user logged in and is used to make the method call
	 * @param postID
	 *            - unique String for the posting on Facebook that can be found in the HTTP Response when calling getConcertsWatchedByUser() /me/video.watches
	 * @param meRequestCallback
	 *            - calls back with the HTTP Response
	 */
	public void deleteFacebookWatchPost(Session session, String postID, Request.Callback meRequestCallback) {
		// postID is used directly as the Graph path to delete.
		Request deleteWatchRequest = new Request(session, postID, null, HttpMethod.DELETE, meRequestCallback);

		// Make the call
		deleteWatchRequest.executeAsync();
	}

	public static boolean isFacebookAppInstalled(FenberenActivity fenberenActivity) {

		boolean facebookIsInstalled = false;

		try {
			ApplicationInfo fbAppInfo = fenberenActivity.getPackageManager().getApplicationInfo("com.facebook.katana", 0);
			// A lookup of the package name that fails with NameNotFoundException, or an installed
			// but disabled app, both count as not installed.
			facebookIsInstalled = ((fbAppInfo != null) && fbAppInfo.enabled);
		} catch (PackageManager.NameNotFoundException e) {
			facebookIsInstalled = false;
		}

		return facebookIsInstalled;

	}

	public static boolean isFacebookAppInstalled(Fragment fragment) {

		// The fragment must be attached to a FenberenActivity; otherwise the cast fails or
		// getActivity() returns null.
		FenberenActivity fenberenActivity = (FenberenActivity) fragment.getActivity();

		return isFacebookAppInstalled(fenberenActivity);

	}

	/**
	 * Fire off a tracking pixel call to make HOs aware of a conversion to registration. It is only fired once per helper instance.
	 */
	private void trackHasOffersRegistration() {

		if (mTrackHasOffersTrackRegistrationFired == false) {
			// Set before the tracking call, so the event is requested at most once per helper
			// instance even if that call throws. Requires fbGraphUser to be set.
			mTrackHasOffersTrackRegistrationFired = true;

			Logging.logInfoIfEnabled(TAG, "trackHasOffersRegistration :: Calling HasOffersHelper to track a facebook registration....", Log.INFO);

			if (fbGraphUser.getId() != null) {
				fenberenActivity.mHasOffersTrackingHelper.trackRegister(fbGraphUser.getId(), null);
			} else {
				fenberenActivity.mHasOffersTrackingHelper.trackRegister(null, null);
			}

		} else {
			Logging.logInfoIfEnabled(TAG, "trackHasOffersRegistration :: Not calling to track registration event.  It has already been requested for this session.", Log.INFO);

		}
	}

}
