package com.fenberen.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.fenberen.auth.qelloauth.AuthActivity;
import com.fenberen.auth.qelloauth.FenberenLoginAndReg;
import com.fenberen.core.FenberenApplication;
import com.fenberen.core.R;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Provides Google Plus services such as Google APIs Client and connection callbacks.
 */
public class GooglePlusHelper implements EasyPermissions.PermissionCallbacks {
	
	private static final String USER_INFO_SCOPE = "https://www.googleapis.com/auth/userinfo.email";
	public static final String GPLUS_SHARED_PREF_AUTOLOGIN_GP = "autologinGP";
	private static final Scope SCOPE_USER_INFO_SCOPE = new Scope(USER_INFO_SCOPE);
	public static final int GOOGLE_PLAY_SERVICES_REQUEST_CODE = 1000;
	/**
	 * Request code used to invoke sign in user interactions.
	 */
	public static final int REQUEST_CODE_RESOLVE_ERR = 9000;
	/**
	 * Used for tagging logs and error output
	 */
	public static final String TAG = GooglePlusHelper.class.getSimpleName();
	/**
	 * This static flag is shared by every helper. Once set, the error dialog or toast is shown at
	 * most once per process, and later failures only log, since nothing in this class resets it.
	 */
	public static boolean qGetPlayServicesDialogShown = false;
	/**
	 * Tracks the current Google Authentication token
	 * 
	 */
	public static String currentGoogleAuthToken;
	private GoogleApiClient mGoogleApiClient;
	private boolean playServicesEnabled = false;
	private Context qContext;
    private Person mGooglePlusPerson;
    public  ConnectionResult mConnectionResult;
	private final static String FENBEREN_SCOPES = "https://www.googleapis.com/auth/plus.login https://www.googleapis.com/auth/userinfo.email";
    public ActionListener mActivityActionListener;
    public static final int RC_ACCOUNTS = 30;

    public View.OnClickListener gPlusSignInClickListener = new View.OnClickListener() {
        public void onClick(View view) {
        	// Non-blocking, because a click runs on the main thread.
        	doGooglePlusLogin(false);
        }
    };

    /**
  	 * Private Constructor
  	 * 
  	 * @param context
  	 * @param arePlayServicesEnabled
  	 * 
  	 */
  	private GooglePlusHelper(Context context, boolean arePlayServicesEnabled) {
  		Logging.logInfoIfEnabled(TAG, "construct :: constructing GooglePlusHelper Object.", Log.DEBUG);
  		this.qContext = context;
  		Logging.logInfoIfEnabled(TAG, "construct :: arePlayServicesEnabled = " + Boolean.toString(arePlayServicesEnabled), Log.DEBUG);
  		this.playServicesEnabled = arePlayServicesEnabled;
  	}
  	
  	/**
  	 * Check if Google Play Services is installed.
  	 * 
  	 * @param context Pass in the current context
  	 * 
  	 * @return true if Google Play Services is available on device
  	 * 
  	 */  
  	public static boolean checkGooglePlayServicesAvailable(final Context context) {
    	  /*
    	   * The Google Play services APK is old, disabled, or not present. Show a dialog created by Google
  		   * Play services that allows the user to update the APK
  		   */
  		  boolean playServicesAvailable = true;
  		  // A result of -1 means the query threw. It never equals SUCCESS, so it counts as
  		  // unavailable.
  		  int status = getPlayServiceAvailable();
  		  if (status != ConnectionResult.SUCCESS) {
  		    // Google Play services is not available
  			  if (!qGetPlayServicesDialogShown && !FenberenApplication.isAmazonBuild()) {
  					Logging.logInfoIfEnabled(TAG, "Showing Google Play Services Error Dialog!", Log.WARN);
  					qGetPlayServicesDialogShown = true;
  					if(context instanceof Activity) {
  						final Activity act = (Activity) context;
  						final int requestCode = GOOGLE_PLAY_SERVICES_REQUEST_CODE;
  						// The result comes back to the activity's onActivityResult with
  						// GOOGLE_PLAY_SERVICES_REQUEST_CODE.
  						Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, act, requestCode);
  						dialog.show();
  					} else {
  						Toast.makeText(context, R.string.common_google_play_services_unsupported_text, Toast.LENGTH_LONG).show();
  					}
  					playServicesAvailable = false;
  				}else{
  					playServicesAvailable = false;
  					Logging.logInfoIfEnabled(TAG, "Not showing Get 'Google Play Services' dialog", Log.WARN);
  				}
  		  }
  	  
  		Logging.logInfoIfEnabled(TAG, "checkGooglePlayServicesAvailable :: Are Google Play Services on device? :: " + Boolean.toString(playServicesAvailable), Log.DEBUG);
  		return playServicesAvailable;
  	}

	/**
	 * Any exception is only logged and mGoogleApiClient keeps its previous value, possibly null.
	 * The callback fields are already set because field initializers run during construction,
	 * before this can be called.
	 */
	private void createPlusClientObject() {
		Logging.logInfoIfEnabled(TAG, "createPlusClientObject :: initializing plus client...", Log.DEBUG);
		try{
		    // These two scopes must stay in step with FENBEREN_SCOPES, which asks for the same token
		    // scopes.
		    mGoogleApiClient = new GoogleApiClient.Builder(qContext)
	    											.addConnectionCallbacks(googlePlusConnectionCallback)
	    											.addOnConnectionFailedListener(googlePlusConnectionFailedListener)
	    											.addApi(Plus.API)
	    											.addScope(Plus.SCOPE_PLUS_LOGIN)
	    											.addScope(SCOPE_USER_INFO_SCOPE)
	    											.build();
			
			Logging.logInfoIfEnabled(TAG, "createPlusClientObject :: PlusClient initialized!!! Good Job!", Log.DEBUG);
		}catch (Exception e){
			Logging.logInfoIfEnabled(TAG, "createPlusClientObject :: Plus Client initialization failed!", Log.ERROR);
		}
	}

	/**
     * @return -1 if Google Play Services could not be queried
     */
    public static int getPlayServiceAvailable() {
        int result = -1;
    	try{
        	result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(FenberenApplication.getApplication());
        } catch (IllegalStateException e){
        	Logging.logInfoIfEnabled(TAG, "Can't initialize GooglePlayServices!\n", Log.WARN);
        	if (FenberenApplication.IS_LOGGING_ON){
        		e.printStackTrace();
        	}
        }
        return result;
    }
    
    /**
     * Play Services must be available to the current app from Google Play.
     * 
     * 
     * @param context Pass in the current context
     * @return a new GooglePlusHelper that knows whether Google Play Services are available
     */
    public static GooglePlusHelper initGooglePlusHelper(final Context context){
  	Logging.logInfoIfEnabled(TAG, "initGooglePlayServices :: initializing Google Play Services...", Log.DEBUG);
	  	// Any exception counts as unavailable. A helper is always returned, never null, but no
	  	// client exists until initGooglePlusClient is called.
	  	boolean arePlayServicesAvailable = false;
        try { 
        	 arePlayServicesAvailable = GooglePlusHelper.checkGooglePlayServicesAvailable(context);
        	 if(arePlayServicesAvailable) {
        		 Logging.logInfoIfEnabled(TAG, "initGooglePlayServices :: Google Play Services are available!", Log.DEBUG);  
        	 }
    	} catch (Exception e){
    		Logging.logInfoIfEnabled(TAG, "initGooglePlayServices :: Exception!!!", Log.ERROR);
    	}
  		Logging.logInfoIfEnabled(TAG, "initGooglePlayServices :: gpsHelper object created! :: PlayServicesAvailable == " + Boolean.toString(arePlayServicesAvailable), Log.DEBUG);
	  	return new GooglePlusHelper(context, arePlayServicesAvailable);
    }
    
    /**
     * Checks to see if we have a current token for this user.
     * 
     * @return true if there is no profile or token, or if the login type is -2
     */
    protected static boolean needsFenberenLogin() {
		// A null profile leaves token null, so a login is needed. Login type -2 forces a new login
		// even when a token is present.
		boolean needsToGetNewToken = false;
		com.syrelia.json.Token token = null;
		int loginType = -1;
		if (FenberenApplication.Fenberen.getProfile() != null) {
			token = FenberenApplication.Fenberen.getProfile().getToken();
			loginType = FenberenApplication.Fenberen.getProfile().getLoginType();
		}

		if (token == null || loginType == -2) {
			needsToGetNewToken = true;
		}
		Logging.logInfoIfEnabled(TAG, "needsFenberenLogin :: " + Boolean.toString(needsToGetNewToken), Log.INFO);
		return needsToGetNewToken;
	}
    
    private void revokeGooglePlusAccessAndDisconnect() {
		Logging.logInfoIfEnabled(TAG, "revokeGooglePlusAccessAndDisconnect :: calling PlusClient.revokeAccessAndDisconnect!!!", Log.DEBUG);
		
		PendingResult<Status> result = Plus.AccountApi.revokeAccessAndDisconnect(mGoogleApiClient);
	    result.setResultCallback(new ResultCallback<Status>() {
	    	/**
			 * Called when we get a response from silently revoke access
			 */
			@Override
			public void onResult(Status status) {
				// On failure the person, the autologin preferences and the login type are kept,
				// but the listener is still told, with success false.
				if (status.isSuccess()) {
					// clear connection result
					mConnectionResult = null;
					// clear the user
					mGooglePlusPerson = null;
					// clear shared preferences for google plus autoLogin
					removeGooglePlusSignInSharedPreferences();

					if (FenberenApplication.Fenberen.getProfile() != null) {
						// Login type 1 means Google Plus, as useGooglePlus checks, so -1 drops
						// that state. The profile email is kept under "fenberen_login_email".
						FenberenApplication.Fenberen.getProfile().setLoginType(-1);
						FenberenApplication.Fenberen.addSetting("fenberen_login_email",FenberenApplication.Fenberen.getProfile().getEmail(), true);
					}
				}
				if (mActivityActionListener != null) {
					HashMap<String, Object> data = new HashMap<String, Object>();
					data.put("success", status.isSuccess());
					mActivityActionListener.onActionTrigger(qContext, data);
					// The listener is one-shot. Clearing it stops a later revoke from reporting to
					// a caller that has gone away.
					mActivityActionListener = null;
				}
				Logging.logInfoIfEnabled(TAG, "OnAccessRevokedListener :: onAccessRevoked :: statusCode == " + Integer.toString(status.getStatusCode()), Log.DEBUG);
			}
	    });
	}

    /**
	 * Connect to google plus again
	 * @param activityListener
	*/	
	public void connectPlusClient(ActionListener activityListener){
		// Within this class, only the revoke callback fires and clears this listener, so a
		// listener set here waits until a later revoke.
		this.mActivityActionListener = activityListener;
		connectPlusClient(false);
	}
    
    public void connectPlusClient(boolean blocking) {

	    // Without GET_ACCOUNTS the permission is requested and nothing connects now. Connecting
	    // resumes in onPermissionsGranted, always non-blocking, so a blocking request becomes
	    // asynchronous.
	    if (!EasyPermissions.hasPermissions(qContext, Manifest.permission.GET_ACCOUNTS)) {
		    EasyPermissions.requestPermissions(qContext,
				    qContext.getString(R.string.permissions_rational_skeleton, qContext.getString(R.string.app_name), qContext.getString(R.string.permission_contacts), qContext.getString(R.string.permission_contacts_rational)),
				    R.string.General_OK,
				    R.string.General_Cancel,
				    RC_ACCOUNTS,
				    Manifest.permission.GET_ACCOUNTS
		    );

	    } else {
		    // If play services are unavailable or the client is already connecting, do nothing.
		    if (!playServicesEnabled || mGoogleApiClient.isConnecting()) {
			    if (!playServicesEnabled) {
				    Logging.logInfoIfEnabled(TAG, "connectPlusClient :: GoogleApiClient.connect will NOT be called!  playServicesEnabled is false!!!  Please call initGooglePlayServices(qContext, TRUE) to initialize!", Log.WARN);
			    } else {
				    Logging.logInfoIfEnabled(TAG, "connectPlusClient() :: calling PlusClient.connect() FAILED....", Log.WARN);
				    Logging.logInfoIfEnabled(TAG, "connectPlusClient() :: arePlayServicesAvailableOnDevice == " + Boolean.toString(playServicesEnabled), Log.WARN);
			    }
		    } else {
			    Logging.logInfoIfEnabled(TAG, "connectPlusClient() :: calling PlusClient.connect()...", Log.DEBUG);
			    if (!blocking) {
				    mGoogleApiClient.connect();
			    } else {
				    // blockingConnect must not be called on the main thread. The click listener
				    // therefore always uses the non-blocking path.
				    mGoogleApiClient.blockingConnect();
			    }

		    }
	    }
    }

     

    /**
	 * Disconnect from google plus
	 * 
	 * 
	 * @param shouldRevokeAccess
	*/	
	public void disconnectPlusClient(boolean shouldRevokeAccess){
	
	  	// A null client means initGooglePlusClient was not called, Play Services were unavailable,
	  	// or creating the client failed.
	  	if (mGoogleApiClient == null){
	  		Logging.logInfoIfEnabled(TAG, "disconnectPlusClient :: Can't disconnect PlusClient...PlusClient has not been initialized!!!", Log.WARN);
			Logging.logInfoIfEnabled(TAG, "disconnectPlusClient :: Can't disconnect PlusClient...are Google Play Services available to this device?!", Log.WARN);
	  	} else {
	  		if(shouldRevokeAccess){
	  			Logging.logInfoIfEnabled(TAG, "disconnectPlusClient :: disconnectPlusClient called with shouldRevokeAccess as TRUE...", Log.DEBUG);
	  			revokeGooglePlusAccessAndDisconnect();
	  		} else {
	  			if (mGoogleApiClient.isConnecting() || mGoogleApiClient.isConnected()) {
					// There is a current connection..let's disconnect
					Logging.logInfoIfEnabled(TAG, "disconnectPlusClient :: PlusClient is connected...attempting disconnect", Log.DEBUG);
					Logging.logInfoIfEnabled(TAG, "disconnectPlusClient :: calling PlusClient.disconnect()...", Log.DEBUG);
					// disconnect also stops a connect in progress. Clearing the stored failure
					// makes the next login reconnect instead of resolving an old error.
					mGoogleApiClient.disconnect();
					Logging.logInfoIfEnabled(TAG, "disconnectPlusClient :: PlusClient disconnected...", Log.INFO);
					mConnectionResult = null;
					
				} else {
					// No current connection...nothing to do
					Logging.logInfoIfEnabled(TAG, "disconnectPlusClient :: Can't disconnect...there is no current connection!", Log.WARN);
				}
	  		}
	  	}
  	}
	
	/**
	 * Disconnect from google plus
	 * @param activityListener
	 * @param shouldRevokeAccess
	*/	
	public void disconnectPlusClient(boolean shouldRevokeAccess, ActionListener activityListener){
		this.mActivityActionListener = activityListener;
		disconnectPlusClient(shouldRevokeAccess);
	}

    /**
     * Connect to Google Plus Client
     * 
     * 
     * 
     */
	public void doGooglePlusLogin(boolean blocking) {
		if (!GooglePlusHelper.this.checkGooglePlayServicesAvailable(qContext)) {
			Logging.logInfoIfEnabled(TAG, "gPlusSignInClickListener :: Google Play Services are not available!!  Returning!", Log.WARN);
			return;
		} else {
			if(mGoogleApiClient.isConnected()){
				return;
			}
			// A stored failure comes from onConnectionFailed and is cleared on disconnect, a
			// successful revoke or a failed resolution send. While it is set, a login starts the
			// resolution instead of a plain connect.
			if (mConnectionResult != null) {
				// Need to handle errors here!!!
				Logging.logInfoIfEnabled(TAG, "gPlusSignInClickListener :: PlusClient is not connected...attempting to establish a connection....", Log.DEBUG);
				startResolution();
			} else if (!mGoogleApiClient.isConnected()) {
				GooglePlusHelper.this.connectPlusClient(blocking);
			}
		}
	}

	/**
     * This method pings google plus people api and gets the current "Person" info for signed in user.
     */
    public void getBasicUserInformation(){
		Logging.logInfoIfEnabled(TAG, "getBasicUserInformation :: getBasicUserInformation initialized....", Log.DEBUG);
		if(mGoogleApiClient != null && mGoogleApiClient.isConnected()){
			 String email = Plus.AccountApi.getAccountName(mGoogleApiClient);
			 mGooglePlusPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
			 if (email != null) {
		         Logging.logInfoIfEnabled(TAG, "getBasicUserInformation :: user's email address is : " + email, Log.DEBUG);
		     }else{
		    	 Logging.logInfoIfEnabled(TAG, "getBasicUserInformation :: mPlusClient.getAccountName has returned null!", Log.WARN);
		     }
			 
		}else{
			Logging.logInfoIfEnabled(TAG, "getBasicUserInformation :: mPlusClient has issues!", Log.ERROR);
		}
		
    }
    
    /**
     * Attempt to get a OAuth2 access token for this app.
     * 
     * 
     */
    public String getGoogleAccessToken(){
    	// Returns null on any failure. For a recoverable error the consent intent is launched only
    	// when the context is an Activity, and the token is still null for this attempt.
    	String accessToken = null;
    	String accountName = Plus.AccountApi.getAccountName(mGoogleApiClient);
    	try {
    		// The scope string is "oauth2:" followed by the space-separated list in FENBEREN_SCOPES,
    		// so it must match the scopes added in createPlusClientObject.
    		accessToken = GoogleAuthUtil.getToken(qContext, accountName, "oauth2:"+FENBEREN_SCOPES);
		} catch (UserRecoverableAuthException e) {
			e.printStackTrace();
			if(qContext instanceof Activity) {
				((Activity) qContext).startActivityForResult(e.getIntent(), REQUEST_CODE_RESOLVE_ERR);
			}
		} catch (GoogleAuthException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    	return accessToken;
    }

    /**
     * Get the current GoogleApiClient.
     * @return GoogleApiClient
     */
    public GoogleApiClient getGoogleApiClient(){
        return mGoogleApiClient;
    }
    
    public Person getGooglePlusPerson(){
    	return this.mGooglePlusPerson;
    }
    
    public void initGooglePlusClient(){
    	
    	if (playServicesEnabled) {
			Logging.logInfoIfEnabled(TAG, "initGooglePlusClient :: Google Play Services are available...initializing PlusClient object...", Log.DEBUG);
			createPlusClientObject();
			
		} else {
			Logging.logInfoIfEnabled(TAG, "initGooglePlusClient :: Google Play Services are NOT available...CAN'T INITIALIZE PlusClient object!!", Log.WARN);
		}
    }
    
   
    protected void removeGooglePlusSignInSharedPreferences(){
		Logging.logInfoIfEnabled(TAG, "removeGooglePlusSignInSharedPreferences :: Clearing GooglePlus shared preferences...", Log.DEBUG);
		// onConnected sets both keys, so both are removed together.
		FenberenApplication.Fenberen.removeSetting(GPLUS_SHARED_PREF_AUTOLOGIN_GP, true);
		FenberenApplication.Fenberen.removeSetting("autologin", true);
	}

    /**
     * Asynchronously obtains a Google access token and, on success, starts the Fenberen login with it.
     */
    private static class GetGPlusAccessToken extends AsyncTask<Void, Void, Boolean> {
        private final static String TAG = "GetGPlusAccessToken";
        final GooglePlusHelper helper;
        String googleResult = null;

        GetGPlusAccessToken(GooglePlusHelper gplushelper) {
            this.helper = gplushelper;
        }


        @Override
        protected Boolean doInBackground(Void... params) {
            boolean success = false;
            googleResult = helper.getGoogleAccessToken();
            if (googleResult != null){
                success = true;
            }
            Logging.logInfoIfEnabled(GooglePlusHelper.TAG, "GetGPlusAccessToken :: doInBackground :: Access token retrieval success? :: " + Boolean.toString(success), Log.DEBUG);
            return success;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            if (success) {
                Logging.logInfoIfEnabled(GooglePlusHelper.TAG, "GetGPlusAccessToken :: onPostExecute :: Fenberen Login successful!!", Log.DEBUG);
                // The token is stored statically so that signOutOfFenberenWithGooglePlus can
                // invalidate it later.
                GooglePlusHelper.currentGoogleAuthToken = googleResult;
                Logging.logInfoIfEnabled(GooglePlusHelper.TAG, "GetGPlusAccessToken :: access token stored", Log.INFO);
                
                
                // The person is fetched only while the field is null, so a null result from an
                // earlier call is retried here.
                if(helper.mGooglePlusPerson == null){
					helper.getBasicUserInformation();	
				}
                
                if (helper.qContext instanceof AuthActivity) {
                	FenberenLoginAndReg qLoginAndRegHelper = ((AuthActivity) helper.qContext).mFenberenLoginAndRegHelper;
            		FenberenLoginAndReg.LoginTask task = qLoginAndRegHelper.new LoginTask();
            		task.googleAuthToken = googleResult;
            		// Type 1 is the Google Plus login type, the value useGooglePlus checks for.
            		task.loginType = 1;
            		task.execute();
                }
                
                
                
            } else {
            	Log.e(TAG, "Could not retrieve token!!!!!!");
            	Logging.logInfoIfEnabled(GooglePlusHelper.TAG, "GetGPlusAccessToken :: onPostExecute :: Fenberen Login NOT successful!!", Log.WARN);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Order matters: clearDefaultAccount needs a connected client, so it runs before the
     * disconnect at the end. The autologin flags are removed first so the next launch does not
     * sign in again.
     */
    public void signOutOfFenberenWithGooglePlus(){
    	
    	//clear preferences for google plus autologin
    	removeGooglePlusSignInSharedPreferences();
    	
	    //invalidate the current auth token
	    Logging.logInfoIfEnabled(TAG, "signOutOfFenberenWithGooglePlusInvalidating the current access token", Log.DEBUG);
	    GoogleAuthUtil.invalidateToken(qContext, currentGoogleAuthToken);
    		
	    //clear google plus default Account and disconnect
	    if (mGoogleApiClient.isConnected()){
	    	Logging.logInfoIfEnabled(TAG, "signOutOfFenberenWithGooglePlusclearing Google Plus default Account", Log.DEBUG);
	    	try{
	    		Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);	
	    	} catch (IllegalStateException e){
	    		e.printStackTrace();
	    	}
	    }
	    GooglePlusHelper.this.disconnectPlusClient(false);
	    
    	
    }

   	public boolean useGooglePlus(){
   		if (FenberenApplication.Fenberen.getProfile() != null && FenberenApplication.Fenberen.getProfile().getLoginType() == 1){
   			return true;
   		}
   		return false;
   		
   	}
   	
   	/**
   	 * A resolution is started only with an Activity context. Otherwise the stored failure is kept,
   	 * and the next login tries again.
   	 */
   	private void startResolution() {
   		//resolve the error
   		if(qContext instanceof Activity) {
   			try {
   				mConnectionResult.startResolutionForResult((Activity) qContext, REQUEST_CODE_RESOLVE_ERR);
   			} catch (IntentSender.SendIntentException e) {
   				// Looks like the PendingIntent launched by mConnectionFailureResult.startResolutionForResult
   				// has problems.  Lets try to get the google play services again
   				mConnectionResult = null;
   				// The resolution intent could not be sent, so the stored failure is dropped and a
   				// plain reconnect is tried.
   				connectPlusClient(false);
   			}
		}
   	}
  
    /**
     * A GoogleApiClient connection callback for handling connection statuses.
     */
    public GoogleApiClient.ConnectionCallbacks googlePlusConnectionCallback = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(Bundle bundle) {
			Logging.logInfoIfEnabled(TAG, "googlePlusConnectionCallback :: onConnected!", Log.DEBUG);
			// needsFenberenLogin returns false only when a profile with a token exists, so
			// getProfile() below is non-null. When a token is needed, it is fetched off the main
			// thread because GoogleAuthUtil.getToken blocks.
			if (needsFenberenLogin()) {
				new GetGPlusAccessToken(GooglePlusHelper.this).execute();
			} else { 
				
				FenberenApplication.Fenberen.getProfile().setLoginType(1);
				FenberenApplication.Fenberen.addBoolean(GPLUS_SHARED_PREF_AUTOLOGIN_GP, true, true);
				FenberenApplication.Fenberen.addBoolean("autologin", true, true);
				
				if(GooglePlusHelper.this.mGooglePlusPerson == null){
					GooglePlusHelper.this.getBasicUserInformation();
				}
				
			}
			
			
			
			
        }

        @Override
        public void onConnectionSuspended(int i) {
        	Logging.logInfoIfEnabled(TAG, "googlePlusConnectionCallback :: onConnectionSuspended", Log.DEBUG);
        }
    };
    
    public GoogleApiClient.OnConnectionFailedListener googlePlusConnectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult result) {
        	Logging.logInfoIfEnabled(TAG, "googlePlusConnectionFailedListener :: onConnectionFailed!!  User is NOT connected to Google+", Log.WARN);
            // Only a failure with a resolution is stored, so a later doGooglePlusLogin otherwise
            // tries a plain connect again.
            mConnectionResult= result.hasResolution() ? result : null;
            //Will start resolution to resolve handing off to activity's onActivityResult for processing if available
            if (mConnectionResult != null) {
                startResolution();
            }
        }
    };

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		Logging.logInfoIfEnabled(TAG, "onPermissionsGranted() called with: requestCode = [" + requestCode + "], perms = [" + perms + "]", Log.INFO);
		connectPlusClient(false);
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {

		Logging.logInfoIfEnabled(TAG, "onPermissionsDenied() called with: requestCode = [" + requestCode + "], perms = [" + perms + "]", Log.INFO);

		// The cast needs an Activity context. The settings dialog reuses RC_ACCOUNTS, so its
		// result arrives with the permission request code.
		if (EasyPermissions.somePermissionPermanentlyDenied(qContext, perms)) {
			new AppSettingsDialog.Builder((Activity) qContext,
					qContext.getString(R.string.permissions_rationale_ask_again,
							qContext.getString(R.string.common_signin_button_text_long),
							qContext.getString(R.string.permission_contacts))
			)
					.setTitle(qContext.getString(R.string.permissions_title_settings_dialog))
					.setPositiveButton((qContext.getString(R.string.permissions_settings)))
					.setNegativeButton(qContext.getString(R.string.cancel), null /* click listener */)
					.setRequestCode(RC_ACCOUNTS)
					.build()
					.show();
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		Logging.logInfoIfEnabled(TAG, "onRequestPermissionsResult() called with: requestCode = [" + requestCode + "], permissions = [" + Arrays.toString(permissions) + "], grantResults = [" + Arrays.toString(grantResults) + "]", Log.INFO);
	}
}
