package com.fenberen.facebook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrelia.json.FacebookConnect;
import com.syrelia.json.GeneralObjectDeserializer;
import com.syrelia.json.UserProfile;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.ProfilePictureView;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.fenberen.auth.qelloauth.interfaces.LoginMessageDelegate;
import com.fenberen.auth.qelloauth.interfaces.MessageDelegate;
import com.fenberen.core.FenberenApplication;
import com.fenberen.core.R;
import com.fenberen.utils.ActionListener;
import com.fenberen.utils.Logging;
import com.fenberen.utils.FenberenApiSyncListener;

import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tracks Facebook access token changes and keeps the Fenberen link, the publish-watched prefs and the
 * cached permissions in step with them. Timeline post flags are per instance. The permission cache
 * and graph JSON are static and shared.
 */
public class FacebookHelper extends AccessTokenTracker {

    //region CONSTANTS
    public static String     TAG                                     = FacebookHelper.class.getSimpleName();
    public static final  int    FB_REQUEST_CODE_READ_PERMISSIONS        = 100;
    public static final  int    FB_REQUEST_CODE_WRITE_PERMISSIONS       = 150;
    private static final int    REQUEST_TYPE_FB_GRAPH                          = 200;
    private static final int    REQUEST_TYPE_FB_LINK_TO_FENBEREN                  = 300;
    public static final  String FB_REQUEST_EMAIL                        = "email";
    public static final  String FB_REQUEST_PUBLISH_ACTIONS                = "publish_actions";
    public static final  String FB_REQUEST_CURRENT_PERMISSIONS              = "me/permissions";
    public static final  String FB_SHARED_PREF_LINKED_ACCOUNT               = "facebookLinked";
    public static final  String FB_SHARED_PREF_PUBLISH_WATCHED              = "publishWatched";
    public static final  String FB_SHARED_PREF_PUBLISH_WATCHED_EXPLICIT_OFF = "publishWatchedExplicitOff";
    public static final  String FB_SHARED_PREF_AUTO_LOGIN_FB               = "autologinFB";
    public static final  int    FB_EMAIL_PERMISSION_DENIED                 = -100;
    /**
     * Permission values passed to setFenberenPrefsForFbPermission. Only -1 counts as allowed.
     */
    public static final  int    USER_ALLOWED_FB_REQUEST                    = -1;
    public static final  int    USER_DENIED_FB_REQUEST                     = 0;

    private static final String FB_REQUEST_PUBLIC_PROFILE = "public_profile";
    private static final String FB_REQUEST_VIDEO_WATCHES_ACTION_GRAPH_PATH = "/me/video.watches";
    //endregion

    public static final List<String> FB_READ_PERMISSIONS  = Arrays.asList(FB_REQUEST_PUBLIC_PROFILE, FB_REQUEST_EMAIL);
    public static final List<String> FB_WRITE_PERMISSIONS = Collections.singletonList(FB_REQUEST_PUBLISH_ACTIONS);
    public static JSONObject fbGraphUserJson;

    public static boolean resetFenberenPasswordAfterUnlink = false;

    /**
     * Stays null until a login or permissions response fills it. closeAndClearFacebookSession sets
     * it back to null, and checkPermissionAllowed then returns false.
     */
    public static Set<String> FB_PERMISSIONS_FROM_GRAPH;
    private static boolean qFacebookRegistrationEventTracked = false;

    private MessageDelegate      qMessageDelegate;
    private LoginMessageDelegate qLoginMessageDelegate;

    private boolean mFacebookTimelinePostStarted;
    public boolean  mFacebookTimelinePostCompleted;
    private boolean mTimelinePostRedundancy;


    /**
     * qMessageDelegate is not set here. setMessageDelegate must be called before any error dialog
     * or offline dialog is shown.
     */
    public FacebookHelper(LoginMessageDelegate qLoginMessageDelegate) {
        mFacebookTimelinePostStarted = false;
        mFacebookTimelinePostCompleted = false;
        mTimelinePostRedundancy = false;

        this.qLoginMessageDelegate = qLoginMessageDelegate;
    }

    /** Lets the next concert be posted to the timeline again (a concert screen closed). */
    public void resetPostToTimelineFlags() {
        mFacebookTimelinePostStarted = false;
        mFacebookTimelinePostCompleted = false;
        mTimelinePostRedundancy = false;
    }


    private boolean checkTimelinePostRedundancy(String lastPostedTitle, HashMap<Object, Object> currentConcertHash) {
        // Builds "artist - concert" to match the last posted title. For example, artist_name "A"
        // and concert_name "B" give "A - B". A missing key throws NullPointerException. The result
        // is kept in mTimelinePostRedundancy, so one match blocks posting for this instance.
        mTimelinePostRedundancy = lastPostedTitle.equals(currentConcertHash.get("artist_name").toString() + " - " + currentConcertHash.get("concert_name").toString());
        return mTimelinePostRedundancy;
    }


    /**
     * Posts a video.watches action for the given concert to the user's Facebook timeline,
     * if publish permissions are granted and publishing watched concerts is enabled.
     */
    private void postToFacebookTimeline(String concertTitle, String concertId) {

        Logging.logInfoIfEnabled(TAG, "postToFacebookTimeline :: Invoked...attempting to post concert " + concertTitle + " from concertId " + concertId, 3);

        //gather data and sift thru boolean checks before making request
        final boolean publishWatchPermissionAllowed = checkPermissionAllowed(new HashSet<>(FB_WRITE_PERMISSIONS));
        final boolean autoPublishWatched = FenberenApplication.Fenberen.getSharedPrefs().getBoolean(FB_SHARED_PREF_PUBLISH_WATCHED, false);
        if (publishWatchPermissionAllowed && autoPublishWatched) {
            // Only spaces are replaced. For example, title "Live at Hall" and id "42" give
            // ".../concert/Live_at_Hall-42".
            final String concertWatchedUrl = "https://www.concerts.example/concert/" + concertTitle.replace(" ", "_") + "-" + concertId;

            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if (accessToken != null && !accessToken.isExpired()) {
                Bundle params = new Bundle();
                params.putString("video", concertWatchedUrl);

                //marks this story as something they watched explicitly
                //with the Fenberen app
                params.putBoolean("fb:explicitly_shared", true);

                GraphRequest watchesRequest = new GraphRequest(AccessToken.getCurrentAccessToken(), FB_REQUEST_VIDEO_WATCHES_ACTION_GRAPH_PATH,
                        params, HttpMethod.POST,
                        new GraphRequest.Callback() {
                            @Override
                            public void onCompleted(GraphResponse response) {
                                // Completed is set whether or not the post returned an error, and
                                // this class never clears it. After the first response,
                                // checkProcessTimelinePost refuses every later post from this
                                // instance.
                                mFacebookTimelinePostCompleted = true;
                                mFacebookTimelinePostStarted = false;

                                if (response.getError() != null) {
                                    handleFacebookGraphRequestError(response, false);
                                } else {
                                    JSONObject fbResponse = response.getJSONObject();
                                    Logging.logInfoIfEnabled(TAG, "postToFacebookTimeline :: Success :: " + fbResponse.toString(), 4);
                                }
                            }
                        });
                watchesRequest.executeAsync();
                Logging.logInfoIfEnabled(TAG, "postToFacebookTimeline :: Request successfully sent to posting Concert " + concertTitle + " to facebook timeline!", 3);
            } else {
                Logging.logInfoIfEnabled(TAG, "postToFacebookTimeline :: Post to Concert Timeline failed.  The WatchAction is null!", 5);
            }
        }
    }


    private void resetFacebookSharedPreferencesAndLoginType() {
        Logging.logInfoIfEnabled(TAG, "resetFacebookSharedPreferencesAndLoginType :: Invoked...", 3);

        // All four Facebook prefs are cleared, with true passed as the final flag as elsewhere in
        // this class.
        FenberenApplication.Fenberen.removeSetting(FB_SHARED_PREF_LINKED_ACCOUNT, true);
        FenberenApplication.Fenberen.removeSetting(FB_SHARED_PREF_PUBLISH_WATCHED, true);
        FenberenApplication.Fenberen.removeSetting(FB_SHARED_PREF_PUBLISH_WATCHED_EXPLICIT_OFF, true);
        FenberenApplication.Fenberen.removeSetting(FB_SHARED_PREF_AUTO_LOGIN_FB, true);

        UserProfile userProfile = FenberenApplication.Fenberen.getProfile();
        if (userProfile != null) {
            // Profiles with login type -2 keep their type. All others are set to -1, and their
            // email is stored under "fenberen_login_email".
            if (userProfile.getLoginType() != -2) {
                Logging.logInfoIfEnabled(TAG, "Can't set UserProfile.loginType to DEFAULT_FENBEREN_LOGIN.  The current login type is UserProfile.GUEST_LOGIN", 3);
                userProfile.setLoginType(-1);
                FenberenApplication.Fenberen.addSetting("fenberen_login_email", userProfile.getEmail(), true);
            }
        }
    }


    /**
     * Checks whether Facebook is linked with the Fenberen account and keeps the linked flag
     * in shared prefs in sync with it.
     *
     * @param userProfile UserProfile
     * @return boolean   true if the Facebook account is linked
     */
    public static boolean sanitizeProfileProviderStatus(final UserProfile userProfile) {
        boolean isFacebookLinked = false;

        try {
            // The FacebookConnect is built from the application profile, while the login type
            // checks use the userProfile argument.
            final FacebookConnect fbConnect = new FacebookConnect(FenberenApplication.Fenberen, FenberenApplication.Fenberen.getProfile());
            isFacebookLinked = fbConnect.checkFacebookLinked();
            // The graph check runs only for linked profiles whose login type is neither -2 nor 0.
            // setFacebookShardPreferencesAndLoginType sets 0 after a successful link. In this
            // branch the linked pref is written only from the error callback below.
            if (isFacebookLinked && userProfile.getLoginType() != -2 && userProfile.getLoginType() != 0) {
                GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(final JSONObject me, final GraphResponse response) {
                        Log.d(TAG, "onCompleted() called with: " + "object = [" + me + "], response = [" + response + "]");
                        FacebookRequestError error = response.getError();
                        if (error != null) {
                            switch (error.getRequestStatusCode()) {
                                case HttpURLConnection.HTTP_BAD_REQUEST:
                                case HttpURLConnection.HTTP_UNAUTHORIZED:
                                case HttpURLConnection.HTTP_FORBIDDEN:
                                case HttpURLConnection.HTTP_NOT_FOUND:
                                    // On a 400, 401, 403 or 404 from the me request, this makes
                                    // the same null-token setFenberenFBLinked call that
                                    // unLinkFacebookAccountWithFenberenAccount uses.
                                    fbConnect.setFenberenFBLinked(null, R.string.web_services, R.string.secure_web_services, new FenberenApiSyncListener() {
                                        @Override
                                        public void onResponseReceived(HashMap responseHashMap, String w, String x, String y) {
                                            if (responseHashMap != null && responseHashMap.containsKey("success")) {
                                                FenberenApplication.Fenberen.addBoolean(FB_SHARED_PREF_LINKED_ACCOUNT, true, true);
                                            }
                                        }
                                    });
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                });
                // executeAndWait blocks the calling thread until the me request completes. This
                // method must not run where blocking is not allowed.
                request.executeAndWait();

            } else {
                FenberenApplication.Fenberen.addBoolean(FB_SHARED_PREF_LINKED_ACCOUNT, isFacebookLinked, true);
            }
        } catch (Exception e) {
            // Any exception is swallowed, and the method returns whatever the link check produced
            // before it.
            e.printStackTrace();
        }

        return isFacebookLinked;
    }


    private void setFacebookShardPreferencesAndLoginType() {
        Logging.logInfoIfEnabled(TAG, "setFacebookShardPreferencesAndLoginType :: Invoked...", 3);

        //TODO: add logic to ask user if a query of facebook is more important than Fenberen API
        //TODO: otherwise, ALWAYS just use Fenberen API

        FenberenApplication.Fenberen.addBoolean(FB_SHARED_PREF_LINKED_ACCOUNT, true, true);
        FenberenApplication.Fenberen.addBoolean(FB_SHARED_PREF_AUTO_LOGIN_FB, true, true);
        FenberenApplication.Fenberen.addBoolean("autologin", true, true);

        // Requires a non-null application profile.
        FenberenApplication.Fenberen.getProfile().setLoginType(0);
    }


    /**
     * Purpose: stores BOOLEAN values in shared preferences
     * Permission values are USER_ALLOWED_FB_REQUEST (-1) or USER_DENIED_FB_REQUEST (0)
     * Syncs linked / publish watched status with Fenberen API AND sharedpref values
     * The link request is only sent for non-guest users with a non-empty access token
     *
     * @param accessToken   current Facebook access token
     * @param permissionMap request code mapped to permission value
     */
    private void setFenberenPrefsForFbPermission(AccessToken accessToken, HashMap<Integer, Integer> permissionMap) {

        final FacebookConnect fbConnect = new FacebookConnect(FenberenApplication.Fenberen.getApplicationContext(), FenberenApplication.Fenberen.getProfile());
        boolean isValueTrue;
        boolean isSuccess;

        for (Map.Entry<Integer, Integer> permissionDataSet : permissionMap.entrySet()) {
            Logging.logInfoIfEnabled(TAG, "setFenberenPrefsForFbPermission :: Facebook RequestCode = " + permissionDataSet.getKey() + ", PermissionValue = " + permissionDataSet.getValue(), 4);

            // Values come from updateAllFenberenFbPermissions and are never null, so unboxing against
            // -1 cannot fail here.
            isValueTrue = (permissionDataSet.getValue() == USER_ALLOWED_FB_REQUEST);

            switch (permissionDataSet.getKey()) {
                case FB_REQUEST_CODE_READ_PERMISSIONS:


                    // The linked pref is written before the guest and token check, so it changes
                    // even when no request goes to the Fenberen API.
                    FenberenApplication.Fenberen.addBoolean(FB_SHARED_PREF_LINKED_ACCOUNT, isValueTrue, true);

                    // The link request needs a non-guest profile and a non-empty Facebook token.
                    // Otherwise only the local pref is updated.
                    isSuccess = (!UserProfile.isGuest() && accessToken != null && !TextUtils.isEmpty(accessToken.getToken()));
                    if (isSuccess) {
                        //TODO: somehow determine -- after a getRequest -- if FB account has already been linked
                        //TODO: ADD A query that check this.  NOTE, this is NOT getCurrentProfile
                        //TODO: test to determine how long a getCurrentProfile query takes. . . response is instant?  ON UI THREAD????
                        Logging.logInfoIfEnabled(TAG, "setFenberenPrefsForFbPermission :: Facebook SharedPref LinkedAccount = " + Boolean.toString(isValueTrue), 3);

                        fbConnect.setFenberenFBLinked(accessToken.getToken(), R.string.web_services, R.string.secure_web_services, new FenberenApiSyncListener() {
                            public void onResponseReceived(HashMap responseHashMap, String w, String x, String y) {
                                String logMessage;
                                int severity = 3;
                                try {
                                    // A null responseHashMap throws here and is logged at severity
                                    // 6 instead.
                                    logMessage = "setFenberenPrefsForFbPermission :: Facebook Fenberen API response link / unlink - " + responseHashMap.toString();

                                } catch (Exception e) {
                                    logMessage = e.toString();
                                    severity = 6;
                                }
                                Logging.logInfoIfEnabled(TAG, "setFenberenPrefsForFbPermission :: " + logMessage, severity);
                            }
                        });
                    } else {
                        Logging.logInfoIfEnabled(TAG, "setFenberenPrefsForFbPermission :: Request to link Facebook with Fenberen user account NOT SENT! This must be a guest user or the facebook token is invalid", 5);
                    }
                    break;
                case FB_REQUEST_CODE_WRITE_PERMISSIONS:

                    //TODO: Check - if publish action is allowed, but explicit publish watched HASN'T been flipped, then do so...

                    Logging.logInfoIfEnabled(TAG, "setFenberenPrefsForFbPermission :: Facebook SharedPref PublishWatched = " + Boolean.toString(isValueTrue), 3);

                    // The publish-watched pref is written for guests too. Only the Fenberen API sync
                    // is skipped for them.
                    FenberenApplication.Fenberen.addBoolean(FB_SHARED_PREF_PUBLISH_WATCHED, isValueTrue, true);

                    if (!UserProfile.isGuest()) {
                        //TODO: put this request in some kind of queue or handler if there is a login error.  Retry connection if successful
                        //TODO: After a connection request, refresh a screen any screen that displays facebook sharing status?

                        fbConnect.setFenberenFBPublishWatchedVariables(isValueTrue, R.string.web_services, R.string.secure_web_services, new FenberenApiSyncListener() {
                            public void onResponseReceived(HashMap responseHashMap, String w, String x, String y) {
                                String logMessage;
                                int severity = 3;

                                try {
                                    logMessage = "setFenberenPrefsForFbPermission :: Facebook Fenberen API response to sync publish_watched - " + responseHashMap.toString();
                                } catch (Exception e) {
                                    logMessage = "setFenberenPrefsForFbPermission :: Facebook Fenberen API response to sync publish_watched - Failed";
                                    severity = 5;

                                    Logging.logInfoIfEnabled(TAG, logMessage, severity);
                                    logMessage = "setFenberenPrefsForFbPermission :: " + e.toString();
                                    severity = 6;
                                }
                                Logging.logInfoIfEnabled(TAG, logMessage, severity);
                            }
                        });
                    } else {
                        Logging.logInfoIfEnabled(TAG, "setFenberenPrefsForFbPermission :: Not syncing fb write permissions with Fenberen Api.  This is a guest user.", 5);
                    }
                    break;
            }
        }
    }


    /**
     * Summary: Unlinks the Facebook account from the Fenberen account through the Fenberen API.
     * Nothing is sent if the profile does not yet have a token.
     * The callback receives "success" = true when the API reports success or error 330,
     * and "success" = false when no response map was received.
     *
     * @param callback FenberenApiSyncListener
     */
    private void unLinkFacebookAccountWithFenberenAccount(final FenberenApiSyncListener callback) {
        //TODO: See if you can pass some boolean check state data along with a null accessTokenVal to prove to SDK this is NOT zombie
        if (FenberenApplication.amIDead()) {
            // When amIDead() is true, nothing is sent and the callback is never invoked.
            Logging.logInfoIfEnabled(TAG, "unLinkFacebookAccountWithFenberenAccount :: Can't unlink...profile does not yet have a token!", 5);
        } else {
            final FacebookConnect fbConnect = new FacebookConnect(FenberenApplication.Fenberen, FenberenApplication.Fenberen.getProfile());
            fbConnect.setFenberenFBLinked(null, R.string.web_services, R.string.secure_web_services, new FenberenApiSyncListener() {
                public void onResponseReceived(HashMap responseHashMap, String w, String x, String y) {

                    String mailError = (responseHashMap != null) ? responseHashMap.toString() : "Nada";

                    if (callback != null) {
                        HashMap receiveMap = new HashMap();

                        if (responseHashMap != null) {
                            //the API's response key for success is "success"
                            if (responseHashMap.containsKey("success")) {
                                receiveMap.put("success", true);
                            } else if (responseHashMap.containsKey("error")) {
                                // Only error 330 is mapped to success. A map with neither key, or
                                // with another error code, reaches the callback as an empty map
                                // with no "success" key at all. A non-Integer "error" value throws
                                // ClassCastException here.
                                if (((Integer) responseHashMap.get("error")) == 330) {
                                    receiveMap.put("success", true);
                                }
                            }
                        } else {
                            // A null response reports success false to the caller.
                            receiveMap.put("success", false);
                        }
                        callback.onResponseReceived(receiveMap, w, x, y);
                    }
                    Logging.logInfoIfEnabled(TAG, "unLinkFacebookAccountWithFenberenAccount :: " + mailError, 3);
                }
            });
        }
    }


    /**
     * Summary: Reads the permissions returned by the Facebook server, collects the granted ones
     * and updates the cached list of permissions AND permissions in Fenberen
     */
    private GraphRequest.Callback getPermissionsCallback = new GraphRequest.Callback() {
        @Override
        public void onCompleted(GraphResponse response) {
            String callerInfo = TAG + "onCompleted :: ";
            Set<String> fbPermissionStringSet = new HashSet<>();
            if (response.getError() == null) {
                try {
                    JSONObject obj = response.getJSONObject();
                    JSONArray arr = obj.getJSONArray("data");

                    Map<String, String> permissionStatusMap = new HashMap<>();
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject json_obj = arr.getJSONObject(i);
                        HashMap<Object, Object> dataHash = (HashMap<Object, Object>) GeneralObjectDeserializer.fromJson(json_obj.toString());

                        // Entries are keyed by permission name, so a duplicate permission keeps
                        // the last status seen. A missing "permission" or "status" key throws and
                        // is caught below, leaving the cache and prefs untouched.
                        permissionStatusMap.put(dataHash.get("permission").toString(), dataHash.get("status").toString());
                    }

                    for (Map.Entry<String, String> dataSet : permissionStatusMap.entrySet()) {
                        Logging.logInfoIfEnabled(callerInfo, "Key = " + dataSet.getKey() + ", Value = " + dataSet.getValue(), 4);
                        // Only a "granted" status, in any letter case, counts. Declined and other
                        // statuses are left out of the set.
                        if (dataSet.getValue().equalsIgnoreCase("granted")) {
                            Logging.logInfoIfEnabled(TAG, callerInfo + "Adding " + dataSet.getKey() + " as a granted permission", 3);
                            fbPermissionStringSet.add(dataSet.getKey());
                        } else {
                            Logging.logInfoIfEnabled(TAG, callerInfo + "Not adding " + dataSet.getKey() + " as a granted permission", 5);
                        }
                    }
                    // The full granted set replaces the cache and triggers a Fenberen sync only if it
                    // differs from FB_PERMISSIONS_FROM_GRAPH.
                    updateAllFenberenFbPermissions(AccessToken.getCurrentAccessToken(), fbPermissionStringSet);
                } catch (Exception e) {
                    Log.i(TAG, "JSON error " + e.getMessage());
                }
            } else {
                handleFacebookGraphRequestError(response, false);
            }
        }
    };


    public PostConcertToFacebookTimelineRunnable buildPostConcertToFBTimelineRunnable(String concertName, String concertId) {
        return new PostConcertToFacebookTimelineRunnable(concertName, concertId);
    }


    /**
     * Links the Facebook account with the Fenberen account if the current access token is valid,
     * otherwise starts the Facebook login.
     *
     * @param activity         activity that will be used as callback to login fb button was pressed
     * @param fragment         fragment that will be used as callback to login fb button was pressed
     * @param callbackManager  Facebook callback manager
     * @param callerCallback   caller's login callback
     */
    public void checkIfFbSessionValid(@Nullable Activity activity, @Nullable Fragment fragment, CallbackManager callbackManager, FacebookCallback<LoginResult> callerCallback) {
        AccessToken fbAccessToken = AccessToken.getCurrentAccessToken();
        if (fbAccessToken != null && !fbAccessToken.isExpired()) {
            linkFacebookAccountWithFenberenAccount(activity, fragment, callbackManager, callerCallback, null);
        } else {
            doFacebookLogin(activity, fragment, callbackManager, callerCallback);
          }
    }


    /**
     * Summary: Function checks if a set of permissions are allowed
     * both by the current access token and by the cached permissions from the graph
     *
     * @param permissionSet
     * @return boolean
     */
    public boolean checkPermissionAllowed(@NonNull Set<String> permissionSet) {

        boolean allowed = false;
        boolean permissionTokenAllowed = false;
        boolean permissionGraphAllowed = false;

        //AccessToken may be null
        AccessToken fbAccessToken = AccessToken.getCurrentAccessToken();

        if (fbAccessToken != null) {
            // Both the token and the cached graph set must hold every requested permission. An
            // empty request set is allowed whenever a token exists and the cache is non-null.
            permissionTokenAllowed = (fbAccessToken.getPermissions()).containsAll(permissionSet);
            permissionGraphAllowed = (FB_PERMISSIONS_FROM_GRAPH != null && FB_PERMISSIONS_FROM_GRAPH.containsAll(permissionSet));
        }

        if (permissionTokenAllowed && permissionGraphAllowed) {
            allowed = true;
        }

        return allowed;
    }


    public boolean checkProcessTimelinePost(boolean removeLogging) {
        // A post may start only when no post has started or completed on this instance and no
        // redundancy match was found.
        boolean canPostToTimeLine = (!mFacebookTimelinePostCompleted && !mFacebookTimelinePostStarted) && !mTimelinePostRedundancy;

        if (!removeLogging) {
            Logging.logInfoIfEnabled(TAG, "checkProcessTimelinePost :: Invoked...", 3);
            Logging.logInfoIfEnabled(TAG, "checkProcessTimelinePost :: booleans :: " +
                    "\nmFacebookTimelinePostStarted = " + Boolean.toString(mFacebookTimelinePostStarted) +
                    "\nfacebookTimelinePostComplete = " + Boolean.toString(mFacebookTimelinePostCompleted) +
                    "\nmTimelinePostRedundancy = " + Boolean.toString(mTimelinePostRedundancy), 3);

            Logging.logInfoIfEnabled(TAG, "Check to process facebook timeline post :: " + Boolean.toString(canPostToTimeLine), 4);
        }
        return canPostToTimeLine;
    }


    /**
     * @param amiLogout        boolean
     * @param fenberenApiCallback FenberenApiSyncListener
     */
    public void closeAndClearFacebookSession(final boolean amiLogout, @Nullable final FenberenApiSyncListener fenberenApiCallback) {
        // Cached graph data and the registration tracking flag are reset along with the Facebook
        // login, so the next session starts fresh.
        LoginManager.getInstance().logOut();

        fbGraphUserJson = null;
        FB_PERMISSIONS_FROM_GRAPH = null;
        qFacebookRegistrationEventTracked = false;

        resetFacebookSharedPreferencesAndLoginType();

        // The Fenberen API unlink happens only for a logout. Otherwise only the local state is
        // cleared.
        if (amiLogout) {
            unLinkFacebookAccountWithFenberenAccount(fenberenApiCallback);
        }
    }


    //TODO: Research batching requests.  Is it possible to batch this to a bulk "all-things" request
    //TODO: as opposed to a hard request per every permission


    /**
     * currently, workflow uses queries to both determine if a permission is allowed AND then
     * stores/syncs it in Fenberen API and shared prefs.  For each Facebook sharing permission,
     * it SHOULD be only one or the other.
     *
     * @param fbAccessToken AccessToken
     */
    /*
    each dataHash contains:
    - two elements: permission & status
    - permission will be a Facebook permission string
    - status values = granted, declined, or asked
    */
    public void getPermissionsFromFacebookServer(AccessToken fbAccessToken) {

        GraphRequest.Callback permissionsCallback = getPermissionsCallback;

        //TODO: Set up a check for null AccessToken
        GraphRequest permissionsRequest = GraphRequest.newGraphPathRequest(fbAccessToken, FB_REQUEST_CURRENT_PERMISSIONS, permissionsCallback);
        permissionsRequest.executeAsync();
    }


    public void handleFacebookGraphRequestError(final GraphResponse response, boolean bubbleFbError) {

        Context context = FenberenApplication.getApplication();
        final FacebookRequestError fbError = response.getError();
        // Precondition: the response must carry an error, or this throws NullPointerException.
        // Every caller in this class checks getError() first.
        FacebookRequestError.Category errorCategory = fbError.getCategory();

        // Only login-recoverable and transient errors get a Try Again plus Cancel pair. Other
        // errors get a single OK button.
        boolean hasActions = (errorCategory == FacebookRequestError.Category.LOGIN_RECOVERABLE
                || errorCategory == FacebookRequestError.Category.TRANSIENT);
        int errorCode = response.getError().getErrorCode();

        //Added to listen for Facebook Expired Token errors after a query -- not from token changed listener
        updateFenberenPrefsFromErrorResponse(response);

        String errorMessage = (fbError.getErrorUserMessage() == null)
                ? context.getString(R.string.General_Processing_Error)
                : fbError.getErrorUserMessage();

        String positiveButton = hasActions
                ? context.getString(R.string.General_TryAgain)
                : context.getString(R.string.General_OK);

        String negativeButton = hasActions
                ? context.getString(R.string.General_Cancel)
                : null;

        //TODO: handling of non-linked accounts is GARBAGE!?
        //TODO: Yes, fix non-link handling
        //TODO: Should NOT even be doing anything about it until the server responds to the link FB Account request
        if (bubbleFbError) {
            if (errorCategory.equals(FacebookRequestError.Category.LOGIN_RECOVERABLE)) {
                qLoginMessageDelegate.onShowLoginError(REQUEST_TYPE_FB_GRAPH, errorCode, errorMessage,
                        positiveButton, negativeButton, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        switch (fbError.getCategory()) {
                                            case LOGIN_RECOVERABLE:
                                                // Requires the delegate passed to setMessageDelegate
                                                // to be an Activity, or this cast throws
                                                // ClassCastException.
                                                LoginManager.getInstance().resolveError((Activity) qMessageDelegate, response);
                                                dialog.dismiss();
                                                break;
                                            case TRANSIENT:
                                                response.getRequest().executeAsync();
                                                dialog.dismiss();
                                                break;
                                            default:
                                                dialog.dismiss();
                                                break;
                                        }
                                        break;
                                    default:
                                        dialog.dismiss();
                                }
                            }
                        });
            } else {
                qMessageDelegate.onShowError(REQUEST_TYPE_FB_GRAPH, errorCode, errorMessage,
                        positiveButton, negativeButton, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only transient errors re-run the original request. Other
                                // categories just close the dialog.
                                if (errorCategory.equals(FacebookRequestError.Category.TRANSIENT)) {
                                    response.getRequest().executeAsync();
                                }
                            }
                        });
            }
        } else {
            // Errors that are not bubbled only show a toast, with no retry path.
            Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
        }

        Logging.logInfoIfEnabled(TAG, "FacebookError :: " + errorMessage, 3);
    }


    /**
     * Note: Shared prefs are synced with facebook account linking value
     * This represents link between currently logged in user and their facebook account
     * this is NOT the LOGIN!!!  If a user is a guest, they can link their FB account
     *
     * @param activity         activity that will be used as callback to login fb button was pressed
     * @param fragment         fragment that will be used as callback to login fb button was pressed
     * @param callbackManager  Facebook callback manager
     * @param callerCallback   caller's login callback
     * @param fenberenCallback    notified with the link result under the key "response"
     */
    public void linkFacebookAccountWithFenberenAccount(@Nullable final Activity activity, @Nullable final Fragment fragment, CallbackManager callbackManager, FacebookCallback<LoginResult> callerCallback, ActionListener fenberenCallback) {


        // When offline, the positive button calls this method again with the same arguments. This
        // can repeat for as long as the network stays down.
        if (!FenberenApplication.Fenberen.isNetworkAvailable()) {
            qMessageDelegate.onShowError(REQUEST_TYPE_FB_LINK_TO_FENBEREN, -503, FenberenApplication.Fenberen.getString(R.string.General_NetworkUnavailable),
                    FenberenApplication.getApplication().getString(R.string.General_TryAgain), FenberenApplication.getApplication().getString(R.string.General_Cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                linkFacebookAccountWithFenberenAccount(activity, fragment, callbackManager, callerCallback, fenberenCallback);
                            }
                            dialog.dismiss();
                        }
                    });
        } else {
            final AccessToken fbAccessToken = AccessToken.getCurrentAccessToken();

            // With no valid token, only a log line is written and fenberenCallback is never called.
            if (fbAccessToken == null || fbAccessToken.isExpired()) {
                Logging.logInfoIfEnabled(TAG, "Facebook :: Cannot link Fenberen Account to Facebook.  FB Session is null or not Open!.", 6);
            } else {
                //TODO: no need to sync on NON-UI thread....figure out how to do setFenberenFBLinked without BLOCKING THE TASK - foolish!!!
                final FacebookConnect fbConnect = new FacebookConnect(FenberenApplication.Fenberen, FenberenApplication.Fenberen.getProfile());

                fbConnect.setFenberenFBLinked(fbAccessToken.getToken(), R.string.web_services, R.string.secure_web_services, new FenberenApiSyncListener() {
                    public void onResponseReceived(HashMap responseData, String w, String x, String y) {

                        boolean fbAccountAlreadyAttachedToFenberenAccount = false;
                        boolean fbAccountLinkComplete = false;

                        try {
                            // Unboxing a missing or null "success" value throws
                            // NullPointerException, which routes every non-success reply into the
                            // error branch. A null responseData also lands there and then fails
                            // again inside, ending in the second catch with fbAccountLinkComplete
                            // left false.
                            fbAccountLinkComplete = (boolean) responseData.get("success");
                        } catch (NullPointerException e) {
                            try {
                                Logging.logInfoIfEnabled(TAG, responseData.toString(), 5);
                                String getErrorCodeString = responseData.get("error").toString();
                                // An error code of "331" counts the same as a successful link. Any
                                // other code, or a missing "error" key, leaves the link
                                // incomplete.
                                fbAccountAlreadyAttachedToFenberenAccount = getErrorCodeString.equals("331");
                                fbAccountLinkComplete = fbAccountAlreadyAttachedToFenberenAccount;
                            } catch (NullPointerException e2) {
                                Logging.logInfoIfEnabled(TAG, "Something terrible happened and this facebook account was not linked!", 6);
                            }
                        }

                        if (fbAccountLinkComplete) {
                            //We were successful at linking OR
                            //This Fenberen User is already linked to a Facebook account
                            setFacebookShardPreferencesAndLoginType();
                        } else {
                            //Linking with the Fenberen servers failed
                            if (fbAccessToken.isExpired()) {
                                Logging.logInfoIfEnabled(TAG, "Facebook login failed...", 3);
                                Logging.logInfoIfEnabled(TAG, "Removing facebook token access data and retrying...", 3);

                                //TODO: this is essentially a link failure.  display a dialog box to tell user?

                                closeAndClearFacebookSession(false, null);
                                checkIfFbSessionValid(activity, fragment, callbackManager, callerCallback);
                            }
                        }

                        //Trigger Fenberen callback
                        if (fenberenCallback != null) {
                            // The link result is passed under the key "response", true only when
                            // linking succeeded or the error was 331.
                            HashMap eventHash = new HashMap();
                            eventHash.put("response", fbAccountLinkComplete);
                            fenberenCallback.onActionTrigger(null, eventHash);
                        }
                    }
                });
            }
        }
    }


    /**
     * Calls Facebook Graph request to look up MY User data
     *
     * @param profilePictureView profilePictureView attached to UI reference for fb member
     * @param profileNameText    textview attached to UI label for fb member
     */
    public void makeMeRequest(@Nullable final ProfilePictureView profilePictureView, @Nullable final TextView profileNameText) {
        GraphRequest.GraphJSONObjectCallback callback = new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject me, GraphResponse response) {

                AccessToken fbAccessToken = AccessToken.getCurrentAccessToken();
                // The graph JSON is cached only when a live token exists and the me object is
                // non-null. Errors are still handled below in either case.
                if (!(fbAccessToken == null || fbAccessToken.isExpired()) && me != null) {
                    //Need to be able to do this directly from FenberenApp or Utils in the future.  Keep this reference
                    fbGraphUserJson = me;

                    // The flag is static, so the registration event is tracked at most once per
                    // process until closeAndClearFacebookSession resets it.
                    if (!qFacebookRegistrationEventTracked) {
                        qLoginMessageDelegate.onTrackLoginEvent(null, "registration form", "registered facebook", 1);
                        qFacebookRegistrationEventTracked = true;
                    }

                    // Profile views are filled only when both views are supplied.
                    if (profilePictureView != null && profileNameText != null) {
                        displayFacebookUserData(Profile.getCurrentProfile(), profilePictureView, profileNameText);
                    }
                }
                if (response.getError() != null) {
                    handleFacebookGraphRequestError(response, true);
                }
            }
        };

        AccessToken fbAccessToken = AccessToken.getCurrentAccessToken();
        GraphRequest request = GraphRequest.newMeRequest(fbAccessToken, callback);
        request.executeAsync();
    }


    /**
     * Syncs the Fenberen FB permissions when a valid access token arrives,
     * otherwise clears the Facebook session and unlinks the account.
     *
     * @param oldAccessToken AccessToken
     * @param newAccessToken AccessToken
     */
    @Override
    protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken newAccessToken) {

        // A null or expired token clears the local session and also asks the Fenberen API to unlink.
        if (newAccessToken == null || newAccessToken.isExpired()) {
            //cleanup
            closeAndClearFacebookSession(true, null);
        } else {
            Logging.logInfoIfEnabled(TAG, "Facebook - AccessToken is not expired...", 3);

            // TODO: Add check for update permissions not necessary to sync permissions

            if (!UserProfile.isGuest() && FenberenApplication.Fenberen.getProfile().getToken() != null) {
                //TODO: create another function for this one line and use twice
                //TODO: Must do this for COMPLEMENTARY LOGIC found in Reg Screen and below
                updateAllFenberenFbPermissions(newAccessToken, newAccessToken.getPermissions());
            } else {
                Logging.logInfoIfEnabled(TAG, "Not updating Fenberen FB permissions.  UserProfile is still in Guest type state", 5);
            }
        }
    }


    /**
     * This Purpose of this function is to check if access token is valid.
     * If valid, it will refresh the access token
     *
     * @param tokenRefreshCallback optional callback for the refresh result
     * @return boolean....true = valid access token....false = invalid access token...
     */
    public boolean refreshFacebookAccessToken(final AccessToken.AccessTokenRefreshCallback tokenRefreshCallback) {
        // The return value reflects only whether a token exists. The refresh finishes later and
        // reports through the callback.
        boolean isValid = false;

        //TODO: if token needs refreshing, but facebook is NOT linked with Fenberen user?!

        if (AccessToken.getCurrentAccessToken() != null) {
            isValid = true;

            AccessToken.refreshCurrentAccessTokenAsync(new AccessToken.AccessTokenRefreshCallback() {
                @Override
                public void OnTokenRefreshFailed(FacebookException exception) {
                    if (tokenRefreshCallback!= null) {
                        tokenRefreshCallback.OnTokenRefreshFailed(exception);
                    }
                }

                @Override
                public void OnTokenRefreshed(AccessToken accessToken) {
                    if (tokenRefreshCallback!= null) {
                        tokenRefreshCallback.OnTokenRefreshed(accessToken);
                    }
                }
            });
        } else {
            Logging.logInfoIfEnabled(TAG, "refreshFacebookAccessToken : Request to refresh permissions for FB Session has failed.", 5);
        }

        return isValid;
    }


    /**
     * Summary: Purpose is to display a "share button" on an activity (that will display facebook dialog)
     * requesting permission to write to fb user's account
     *
     * @param writePermissions  write permissionSet
     * @param callbackManager   callback manager to be used by returned request to execute on
     * @param actionCallback callback to package delegate and return
     */
    public void requestWritePermission(@Nullable final Activity activity, @Nullable Fragment fragment, Set<String> writePermissions, CallbackManager callbackManager, FacebookCallback<LoginResult> actionCallback) {
        final SharedPreferences sharedPrefs = FenberenApplication.Fenberen.getSharedPrefs();

        // Once a user has explicitly turned watch publishing off (revokeWritePermissions sets
        // this), no publish dialog is shown.
        if (!sharedPrefs.getBoolean(FB_SHARED_PREF_PUBLISH_WATCHED_EXPLICIT_OFF, false)) {

            // Then register the results callback...
            LoginManager.getInstance().registerCallback(callbackManager, actionCallback);
            // This wrapper caches the granted permissions and syncs them, then forwards every
            // outcome to actionCallback.
            LoginManager.getInstance().registerCallback(callbackManager,
                    new FacebookCallback<LoginResult>() {
                        @SuppressLint({"CommitPrefEdits", "ApplySharedPref"})
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            sharedPrefs.edit().putBoolean(FB_SHARED_PREF_PUBLISH_WATCHED_EXPLICIT_OFF, false).commit();
                            FB_PERMISSIONS_FROM_GRAPH = loginResult.getAccessToken().getPermissions();
                            updateAllFenberenFbPermissions(loginResult.getAccessToken(), FB_PERMISSIONS_FROM_GRAPH);
                            actionCallback.onSuccess(loginResult);
                        }

                        @Override
                        public void onCancel() {
                            actionCallback.onCancel();
                        }

                        @Override
                        public void onError(FacebookException exception) {
                            actionCallback.onError(exception);
                        }
                    });

            // A fragment takes precedence over the activity. With both null, no dialog is
            // requested, yet the log line below still runs.
            if (fragment != null) {
                // 'notify' the Facebook SDK that we now want to go ahead and ask for publishing!
                LoginManager.getInstance().logInWithPublishPermissions(
                        fragment, writePermissions);
            } else if (activity != null) {
                // 'notify' the Facebook SDK that we now want to go ahead and ask for publishing!
                LoginManager.getInstance().logInWithPublishPermissions(
                        activity, writePermissions);
            }

            Logging.logInfoIfEnabled(TAG, "Calling Facebook request dialog to ask for user permissions to :: " + writePermissions.toString(), 3);
        } else {
            Logging.logInfoIfEnabled(TAG, "Facebook Dialog Request Denied! - watch actions have been explicitly turned off!", 3);

        }
    }


    public void deleteFacebookWatchPost(AccessToken token, String graphId, GraphRequest.Callback deleteWatchActionCallback) {
        new GraphRequest(token, graphId, null, HttpMethod.DELETE, deleteWatchActionCallback).executeAsync();
    }


    public void getConcertsWatchedByUser(AccessToken fbAccessToken, GraphRequest.Callback getConcertsApiCallback) {

        GraphRequest watchesDataRequest = GraphRequest.newGraphPathRequest(fbAccessToken, FB_REQUEST_VIDEO_WATCHES_ACTION_GRAPH_PATH, getConcertsApiCallback);

        watchesDataRequest.executeAsync();
    }


    public void revokeFenberenFacebookAccess(final FenberenApiSyncListener fenberenApiCallback) {

        AccessToken fbAccessToken = AccessToken.getCurrentAccessToken();
        // Without a valid token, only the Fenberen API unlink is attempted.
        if (fbAccessToken == null || fbAccessToken.isExpired()) {
            // In case the Facebook login failed previously and there are old access tokens on the device.
            unLinkFacebookAccountWithFenberenAccount(fenberenApiCallback);
        } else {

            GraphRequest deClinedFacebookPermission = new GraphRequest(AccessToken.getCurrentAccessToken(), FB_REQUEST_CURRENT_PERMISSIONS,
                    null, HttpMethod.DELETE,
                    new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse response) {
                            Logging.logInfoIfEnabled(TAG, response.toString(), 3);

                            // On error, the callback gets the deserialized error body, or null
                            // when there is none. On success, the session is cleared and unlinked
                            // and the callback is passed on to that unlink.
                            if (response.getError() != null) {
                                //TODO: Check if this causes a problem if json paired with request hasn't been read
                                //TODO:  -- in this case, if the request was successful
                                JSONObject jsonResponseTest = response.getJSONObject();
                                HashMap deserializedMap = null;

                                if (jsonResponseTest != null) {
                                    String jsonString = jsonResponseTest.toString();
                                    deserializedMap = (HashMap) GeneralObjectDeserializer.fromJson(jsonString);
                                }

                                if (fenberenApiCallback != null) {
                                    fenberenApiCallback.onResponseReceived(deserializedMap, response.getRequest().getGraphPath(), response.getRequest().toString(), null);
                                }
                            } else {
                                FacebookHelper.this.closeAndClearFacebookSession(true, fenberenApiCallback);
                            }

                        }
                    });

            deClinedFacebookPermission.executeAsync();
        }
    }


    /**
     * Handles an error response from the Facebook Graph API.
     * A refresh of the access token is attempted unless the error code is -1.
     *
     * @param computedErrorResponse GraphResponse that must contain an error
     */
    private void updateFenberenPrefsFromErrorResponse(GraphResponse computedErrorResponse) {

        GraphResponse graphResponse = computedErrorResponse;
        // Precondition for this method. Callers pass only error responses.
        if (graphResponse.getError() == null) {
            throw new IllegalArgumentException("No.  The response must contain an error.");
        } else if (graphResponse.getError().getErrorCode() != -1) {
            refreshFacebookAccessToken(null);
        }
    }


    public void revokeWritePermissions(final GraphRequest.Callback callback, final FenberenApiSyncListener setPublishWatchedFenberenApiCallback) {
        final FacebookConnect fbConnect = new FacebookConnect(FenberenApplication.getApplication(), FenberenApplication.Fenberen.getProfile());

        Bundle params = new Bundle();
        for (int i = 0; i < FB_WRITE_PERMISSIONS.size(); i++) {
            // Each pass writes the same "permission" key, so the bundle holds only the last list
            // entry. FB_WRITE_PERMISSIONS has a single entry.
            params.putString("permission", FB_WRITE_PERMISSIONS.get(i));
        }

        GraphRequest deClinedFacebookPermission = new GraphRequest(AccessToken.getCurrentAccessToken(), FB_REQUEST_CURRENT_PERMISSIONS,
                params, HttpMethod.DELETE,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        Logging.logInfoIfEnabled(TAG, response.toString(), 3);

                        // Setting the explicit-off flag stops requestWritePermission from asking
                        // again until a publish login succeeds.
                        if (response.getError() == null) {
                            // Update the local shared prefs if necessary.
                            FenberenApplication.Fenberen.addBoolean(FB_SHARED_PREF_PUBLISH_WATCHED, false, true);
                            FenberenApplication.Fenberen.addBoolean(FB_SHARED_PREF_PUBLISH_WATCHED_EXPLICIT_OFF, true, true);

                            refreshFacebookAccessToken(new AccessToken.AccessTokenRefreshCallback() {
                                @Override
                                public void OnTokenRefreshFailed(FacebookException exception) {
                                    //TODO: handleFacebookResponse
                                }

                                @Override
                                public void OnTokenRefreshed(AccessToken accessToken) {
                                    // Inform the service that we no longer want auto posting.
                                    // TODO: put this request in some kind of queue or handler if there is a login error.  Retry connection if successful
                                    // TODO: After a connection request, refresh a screen any screen that displays facebook sharing status?
                                    fbConnect.setFenberenFBPublishWatchedVariables(false, R.string.web_services, R.string.secure_web_services, new FenberenApiSyncListener() {
                                        public void onResponseReceived(HashMap responseHashMap, String w, String x, String y) {
                                            Logging.logInfoIfEnabled(TAG, "Facebook Fenberen API response to set sharing variables OFF = " + responseHashMap.toString(), 3);
                                            // setPublishWatchedFenberenApiCallback must be non-null.
                                            // It is called only after a successful token refresh.
                                            setPublishWatchedFenberenApiCallback.onResponseReceived(responseHashMap, w, x, y);
                                        }
                                    });
                                }
                            });
                        } else {
                            handleFacebookGraphRequestError(response, true);
                        }

                        // Notify the caller that this operation has finished, regardless of success or error.
                        //TODO: Might need to have callback return before refresh thread.  Test this.
                        callback.onCompleted(response);
                    }
                });

        // Send the de-authorization request.
        deClinedFacebookPermission.executeAsync();
    }


    public void sendFenberenInviteToFbFriends(Activity activity) {

        // Nothing is shown when the invite dialog is unavailable.
        if (AppInviteDialog.canShow()) {
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl("https://fb.me/YOUR_APP_LINK_ID")
                    .setPreviewImageUrl("https://concerts.example/images/branding/logo_black.png")
                    .build();
            AppInviteDialog.show(activity, content);
        }
    }


    public void setMessageDelegate(MessageDelegate messageDelegate) {
        qMessageDelegate = messageDelegate;
    }


    public void setupHelperForTimelinePost(AccessToken accessToken, final HashMap<Object, Object> currentConcertHash) {
        // The watches lookup runs only when the read permissions pass checkPermissionAllowed.
        if (checkPermissionAllowed(new HashSet<>(FB_READ_PERMISSIONS))) {
            getConcertsWatchedByUser(accessToken, new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {
                    try {
                        JSONObject rootJSON = response.getJSONObject();
                        JSONArray dataRootJSON = rootJSON.getJSONArray("data");
                        // Only the first entry of "data" is compared. An empty array throws
                        // JSONException, which is caught, and mTimelinePostRedundancy keeps its
                        // previous value.
                        JSONObject dataJSON = dataRootJSON.getJSONObject(0);
                        JSONObject getDataJSON = dataJSON.getJSONObject("data");
                        JSONObject videoJSON = getDataJSON.getJSONObject("video");

                        String concertTitle = videoJSON.get("title").toString();
                        Logging.logInfoIfEnabled(TAG, "Last Posted Concert Title :: " + concertTitle, 3);

                        checkTimelinePostRedundancy(concertTitle, currentConcertHash);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Logging.logInfoIfEnabled(TAG, "setupHelperForTimelinePost :: Read permissions do not seem to be allowed.", 5);
        }
    }


    //TODO: Figure out if general logic in this function controls whether a user can log into app?
    //TODO: figure out a way to continue displaying "link fb" on logout screen in case this logic
    //TODO: is the death knell for installations making it past FenberenFeatured without being unlinked
    //TODO: check to see if FenberenFeatured has an Access Token WITHOUT an active logged in Fenberen User?
    //TODO: call getProviderStatus api in this case?
    //MAYBE -- just surround this with an HTTP request or other network state to check??
    //this logic only applies for auto logging in?
    public void updateAllFenberenFbPermissions(AccessToken accessToken, Set<String> permissions) {

        //special logic -- multiple source perms could fail while others work
        //BUT queries would still be successful
        //Assumption - if one perm succeeded, ALL do
        boolean allPermissionsCached = FB_PERMISSIONS_FROM_GRAPH != null && FB_PERMISSIONS_FROM_GRAPH.containsAll(permissions) && permissions.containsAll(FB_PERMISSIONS_FROM_GRAPH);
        if (allPermissionsCached) {
            Logging.logInfoIfEnabled(TAG, "updateAllFenberenFbPermissions :: Cached Fb Permissions List matches new list....not updating cached list of FB permissions (not necessary)", 4);
        } else {
            Logging.logInfoIfEnabled(TAG, "updateAllFenberenFbPermissions :: Cached Fb Permissions List doesn't match new list....updating cached list and Fenberen API FB permissions.", 4);

            //TODO: see if another permission - publish stories - can be grated in same fb request dialog
            FB_PERMISSIONS_FROM_GRAPH = permissions;

            HashMap<Integer, Integer> tempPermissionMap = new HashMap<>();

            //TODO: look at returning a set of before and after recently GRANTED permissions
            tempPermissionMap.put(FB_REQUEST_CODE_READ_PERMISSIONS, FB_PERMISSIONS_FROM_GRAPH.contains(FB_REQUEST_EMAIL) ? USER_ALLOWED_FB_REQUEST : USER_DENIED_FB_REQUEST);
            tempPermissionMap.put(FB_REQUEST_CODE_WRITE_PERMISSIONS, FB_PERMISSIONS_FROM_GRAPH.contains(FB_REQUEST_PUBLISH_ACTIONS) ? USER_ALLOWED_FB_REQUEST : USER_DENIED_FB_REQUEST);

            setFenberenPrefsForFbPermission(accessToken, tempPermissionMap);
        }
    }


    /**
     * Condenses the login routine into one code block
     * Do NOT invoke if user is GUEST
     * DO invoke if your intent is to log in user etc
     *
     * @param activity        activity that will be used as callback to login fb button was pressed
     * @param fragment        fragment that will be used as callback to login fb button was pressed
     * @param callbackManager Facebook callback manager
     * @param callback        caller's login callback
     */
    public void doFacebookLogin(@Nullable Activity activity, Fragment fragment, CallbackManager callbackManager,
                                final FacebookCallback<LoginResult> callback) {

        // The wrapper caches the granted permissions and syncs them to Fenberen before forwarding
        // success to the caller.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {

                    /**
                     * Invoked when the login was successful.
                     *
                     * @param result Information about the new Access Token and recently granted and
                     *               declined permission sets.
                     */
                    @Override
                    public void onSuccess(LoginResult result) {
                        //TODO: keep the profile checks, but use this as the final callback to
                        //TODO: store logged in token or boolean value in prefs
                        //WE COULD do this here in the delegate of this callback
                        //or, PUSH this stuff out of this call (maybe)  by flipping
                        //TODO: for that MATTER, do we even need to do that?
                        //TODO: this code is only called upon a successful login...so can just register callback for the same class object
                        //TODO: every time a new session is opened...
                        //TODO: AND so, why not handle it ALL there?????
                        //TODO: It would be quite stupid to use CURRENT Refreshed data....
                        //TODO: I mean....PASSED DATA!?
                        FB_PERMISSIONS_FROM_GRAPH = result.getAccessToken().getPermissions();
                        updateAllFenberenFbPermissions(result.getAccessToken(), FB_PERMISSIONS_FROM_GRAPH);
                        //check facebook?  no need right now
                        //what if there was an admin backend controlled flag?
                        callback.onSuccess(result);
                    }

                    /**
                     * Invoked if the user cancels the login operation.
                     */
                    @Override
                    public void onCancel() {
                        callback.onCancel();
                    }

                    /**
                     * Invoked if the login operation fails for any reason.
                     *
                     * @param exception The FacebookException that caused the login to fail.
                     */
                    @Override
                    public void onError(FacebookException exception) {
                        callback.onError(exception);
                    }
                });


        // A null activity means the fragment is used, which must then be non-null.
        if (activity == null) {
            LoginManager.getInstance().logInWithReadPermissions(fragment, FB_READ_PERMISSIONS);
        } else {
            LoginManager.getInstance().logInWithReadPermissions(activity, FB_READ_PERMISSIONS);
        }

    }


    public void displayFacebookUserData(Profile profile, ProfilePictureView profilePictureView, TextView profileNameText) {

        // getTag() is compared with an autoboxed Integer, so the tag must be that resource id
        // stored as an Integer. Views with any other tag are left alone.
        if (profilePictureView.getTag() != null && profilePictureView.getTag().equals(R.string.slidingMenuText_profile)) {

            String currentProfileId = profilePictureView.getProfileId();

            // A view that already shows a profile id keeps it. Only the first profile set is
            // displayed.
            if (currentProfileId != null && !currentProfileId.equalsIgnoreCase("")) {
                Logging.logInfoIfEnabled(TAG, "displayFacebookUserData :: Not setting FB profile picture and text.  The View already has an ID.", 3);
            } else {
                profilePictureView.setBackgroundColor(ResourcesCompat.getColor(FenberenApplication.Fenberen.getResources(), R.color.transparent, null));
                profilePictureView.setProfileId(profile.getId());
                profilePictureView.setVisibility(View.VISIBLE);

                //hide the row icon so the profile picture is shown in its place
                LinearLayout profileContainer = (LinearLayout) profilePictureView.getParent();
                profileContainer.findViewById(R.id.row_icon).setVisibility(View.GONE);
                profileNameText.setText(profile.getName());
            }
        }
    }

    /**
     * Inner class, so running it reads and sets the owning helper's timeline post flags.
     */
    public class PostConcertToFacebookTimelineRunnable implements Runnable {
        String concertName;
        String concertId;

        PostConcertToFacebookTimelineRunnable(String concertName, String concertId) {
            this.concertName = concertName;
            this.concertId = concertId;
        }

        @Override
        public void run() {
            if (checkProcessTimelinePost(false)) {
                // Started is set before posting so a run that begins meanwhile is refused. Only
                // the graph callback in postToFacebookTimeline clears it.
                mFacebookTimelinePostStarted = true;
                postToFacebookTimeline(concertName, concertId);
            } else {
                Logging.logInfoIfEnabled(TAG, "run :: Not invoking postToFacebookTimeline", 5);
            }
        }

    }

}
