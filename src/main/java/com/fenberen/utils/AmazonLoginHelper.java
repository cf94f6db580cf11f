/*
 * Runs sign-in through the Amazon authorization SDK. login() asks for a token, and authorize() is
 * called only when no usable token comes back; a token is handed to a login task started on the
 * AuthActivity's UI thread. Authorization and token failures share one attempt counter, and logout
 * retries keep a second one; each resets on success or once the limit is passed. Giving up after
 * too many errors, or after a cancel, logs out and switches to guest login when autologin is
 * stored in shared preferences. initAmazonLoginManager must run first, because every SDK step
 * checks mAuthManager for null.
 */
package com.fenberen.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.authorization.api.AmazonAuthorizationManager;
import com.amazon.identity.auth.device.authorization.api.AuthorizationListener;
import com.amazon.identity.auth.device.authorization.api.AuthzConstants;
import com.amazon.identity.auth.device.shared.APIListener;
import com.fenberen.auth.qelloauth.AuthActivity;
import com.fenberen.auth.qelloauth.FenberenLoginAndReg;
import com.fenberen.core.FenberenActivity;
import com.fenberen.core.FenberenApplication;
import com.fenberen.core.R;

import java.util.concurrent.ExecutionException;

@SuppressWarnings("unused")
public class AmazonLoginHelper implements Logging.MessageLogger{

    /**
     * Defaults to false, so logMessage drops every message until a caller sets it.
     */
    protected boolean qLogging = false;
    private static final String TAG = AmazonLoginHelper.class.getSimpleName();
    private static final int MAX_RETRY_ATTEMPTS = 3;
    /**
     * Raised before each authorize() call and reset to 0 on token success, cancel or give-up. With the
     * "<= MAX_RETRY_ATTEMPTS" check, errors allow 4 calls in all: the count reaches 1, 2, 3 and 4,
     * and only 4 stops.
     */
    private int authorizeAttemptsCount = 0;
    /**
     * Raised on every logout() call and reset to 0 when clearing succeeds or when an error comes
     * after the limit. Like the authorize count, it allows four clearing calls before it stops.
     */
    private int logoutAttemptsCount = 0;
    private static final String[] APP_SCOPES = {"profile"};
    private static final boolean IS_SANDBOX_LOGIN = false;  //use Sandbox for dev, and in production builds this variable must be locked on false

    /**
     * A token success starts the login task, and a give-up falls back to guest login, only when
     * this is an AuthActivity; any other context gets at most the error toast.
     */
    private Context context;
    private AmazonAuthorizationManager mAuthManager;

    public static final String AMAZONLOGIN_SHARED_PREF_AUTOLOGIN = "autologinAmazonLogin";

    public AmazonLoginHelper(Context context){
        this.context = context;
    }

    /**
     * Counts an attempt only when a request is really sent. With no manager it logs and returns,
     * with no give-up and no toast, so the flow simply stops.
     */
    private void authorize(){
        logMessage("authorize() invoked.", 3);
        if(mAuthManager != null){
            authorizeAttemptsCount ++;
            mAuthManager.authorize(APP_SCOPES, Bundle.EMPTY, new AuthListener());
        }else{
            logMessage("Unable to connect. AmazonAuthorizationManager is null!", 3);
        }
    }

    /**
     * Receives the result of each authorize() call: success moves on to the token request, error
     * retries or gives up, and cancel gives up at once.
     */
    private class AuthListener implements AuthorizationListener{

        private final static String tag = "AuthListener: ";

        @Override
        public void onSuccess(Bundle result) {
            // The count is kept until a token arrives, so token failures stay within the limit.
            logMessage(tag + "AmazonLogin authorization received!", 3);
            //authorize successful - get an authorization token.
            getToken();
        }

        @Override
        public void onError(AuthError ae) {
            logMessage(tag + "AmazonLogin authorization ERROR! , error:" + ae.toString(), 3);
            // The failing call has already raised the count, so the first error sees 1 and
            // retries.
            if(authorizeAttemptsCount <= MAX_RETRY_ATTEMPTS){
                logMessage(tag + "Retry to authorize, attempt:" + authorizeAttemptsCount, 3);
                authorize();
            }else{
                logMessage(tag + "Retry to authorize...max attempts limit reached!", 3);
                authorizeAttemptsCount = 0;
                giveUpAmazonLogin(true);
            }
        }

        @Override
        public void onCancel(Bundle cause) {
            logMessage(tag + "AmazonLogin authorization cancelled! , cause:" + cause.toString(), 3);
            // Skips any retry and gives up without the error toast.
            authorizeAttemptsCount = 0;
            giveUpAmazonLogin(false);
        }
    }

    /**
     * Reached from login() and after a successful authorization. The SDK answers through
     * TokenListener, which either starts the login or falls back to reauthorize(). The counter is
     * not touched here, so a token request on its own never uses up attempts.
     */
    private void getToken(){
        logMessage("getToken() invoked", 3);
        if(mAuthManager != null){
            mAuthManager.getToken(APP_SCOPES, new TokenListener());
        }else{
            logMessage("getToken() cannot proceed! - AmazonAuthorizationManager is null", 3);
            giveUpAmazonLogin(true);
        }
    }

    /**
     * Shared by the empty-token and token-error paths. It checks the same counter as
     * AuthListener.onError, so authorization and token failures are bounded together. Example: a
     * first login() with count 0 gets an empty token, 0 <= 3 holds, and authorize() runs and
     * raises the count to 1.
     */
    private void reauthorize(){
        if(authorizeAttemptsCount <= MAX_RETRY_ATTEMPTS){
            authorize();
        }else{
            logMessage("Retry to authorize...max attempts limit reached!", 3);
            authorizeAttemptsCount = 0;
            giveUpAmazonLogin(true);
        }
    }

    private class TokenListener implements APIListener{

        private final static String tag = "TokenListener: ";

        @Override
        public void onSuccess(Bundle result) {
            // The token sits in the result bundle under the SDK's token key; null and empty both
            // count as not authorized.
            String authToken = result.getString(AuthzConstants.BUNDLE_KEY.TOKEN.val);
            if (!TextUtils.isEmpty(authToken)) {
                logMessage(tag + "Token received.", 3);
                // Reset before the login task is posted, so a later login starts with a full set
                // of attempts.
                authorizeAttemptsCount = 0;
                final String finalAuthToken = authToken;
                // runOnUiThread starts the login task on the activity's main thread, whatever
                // thread the SDK called back on; the cast to FenberenActivity relies on
                // AuthActivity being one.
                if(context instanceof AuthActivity){
                    ((FenberenActivity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            logMessage(tag + "Proceed to Fenberen API and log the user in!", 3);
                            // A new inner LoginTask of the activity's login helper gets the token
                            // and the login type before execute().
                            FenberenLoginAndReg.LoginTask loginTask = ((AuthActivity)AmazonLoginHelper.this.context).mFenberenLoginAndRegHelper.new LoginTask();
                            loginTask.amazonAuthToken = finalAuthToken;
                            loginTask.loginType = 2;
                            loginTask.execute();
                        }
                    });
                }else{
                    //calling context should be an instance of AuthActivity
                    logMessage(tag + "Not proceeding to Fenberen login.  The calling context is not an Activity context!", 5);
                }
            }else{
                logMessage(tag + "Token empty. App is not authorized.", 3);
                reauthorize();
            }
        }

        @Override
        public void onError(AuthError ae) {
            logMessage(tag + "Token request failed! , error:" + ae.toString(), 3);
            //token request failed - try authorizing again
            reauthorize();
        }
    }

    /**
     * The fallback runs only when the stored autologin flag is true (it defaults to false): the
     * SDK authorization state is cleared, saved login data is reset and a guest login starts. The
     * toast uses the application context, so it shows even when the context is not an activity.
     */
    private void giveUpAmazonLogin(boolean showToast){
        if(context instanceof AuthActivity){
            //if Amazon is in autologin,
            //give up and set up autologin for guest
            if(FenberenApplication.Fenberen.getSharedPrefs().getBoolean(AMAZONLOGIN_SHARED_PREF_AUTOLOGIN, false)){
                logout();
                ((AuthActivity)context).mFenberenLoginAndRegHelper.doSharedPrefLoginDataReset(true);
                ((AuthActivity)context).mFenberenLoginAndRegHelper.doGuestLogin();
            }
        }
        if(showToast){
            Toast.makeText(FenberenApplication.getApplication(), R.string.Login_LoginWithAmazon_AuthError, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only drops the reference; later SDK steps log and stop until initAmazonLoginManager runs
     * again.
     */
    public void closeAmazonLoginManager(){
        mAuthManager = null;
    }

    /**
     * When construction throws, mAuthManager keeps its previous value, which is null on a first
     * call, and the outcome is only logged, not returned. IllegalArgumentException is caught
     * before the general Exception so that its message is the one logged.
     */
    public void initAmazonLoginManager(){
        boolean AmazonAuthorizationManagerCreationFailed;

        logMessage("AmazonAuthorizationManager init...SANDBOX:" + IS_SANDBOX_LOGIN + ", Note:Use sandbox mode on dev.", 3);

        try {
            mAuthManager = new AmazonAuthorizationManager(this.context, Bundle.EMPTY);
            AmazonAuthorizationManagerCreationFailed = false;
        } catch (IllegalArgumentException e) {
            logMessage("Unable to create AmazonAuthorizationManager. APIKey is incorrect or does not exist.", 3);
            AmazonAuthorizationManagerCreationFailed = true;
        }catch (Exception e) {
            logMessage("Unable to create AmazonAuthorizationManager. Unknown Error!, maybe APIKey is empty?", 3);
            AmazonAuthorizationManagerCreationFailed = true;
        }

        logMessage("AmazonAuthorizationManager created:" + !AmazonAuthorizationManagerCreationFailed, 3);
    }

    /**
     * Starts with the token request, not authorize(); authorization is asked for only after an
     * empty token or a token error.
     */
    public void login(){
        logMessage("login() invoked", 3);
        this.getToken();
    }

    public void logout(){
        logMessage("logout: Logging out...", 3);
        logoutAttemptsCount++;
        if(mAuthManager != null){
            //on error the logout is retried until MAX_RETRY_ATTEMPTS is exceeded
            mAuthManager.clearAuthorizationState(new APIListener(){
                @Override
                public void onSuccess(Bundle response) {
                    logMessage("logout: User successfully logged out.", 3);
                    logoutAttemptsCount = 0;
                }

                @Override
                public void onError(AuthError ae) {
                    logMessage("logout: User logout ERROR! Cannot log out!, error:" + ae.toString(), 3);
                    if(logoutAttemptsCount <= MAX_RETRY_ATTEMPTS){
                        logMessage("logout: Retry logout attempt:" + logoutAttemptsCount, 3);
                        logout();
                    }else{
                        logoutAttemptsCount = 0;
                    }
                }

            });
        }else{
            logMessage("logout: Logging out cannot proceed. AmazonAuthorizationManager is null", 3);
        }
    }

    /**
     * Blocks the calling thread until the token request completes. Returns null when interrupted,
     * when the request fails, or when there is no AmazonAuthorizationManager.
     */
    public String getTokenExplicit(){
        // With no listener the SDK returns a future, and get() blocks here until it completes.
        String authToken = null;
        if(mAuthManager == null)
            return authToken;
        try {
            authToken = mAuthManager.getToken(APP_SCOPES, null)
                    .get().getString(AuthzConstants.BUNDLE_KEY.TOKEN.val);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return authToken;
    }

    @Override
    public void logMessage(String message, int channel) {
        if(qLogging){
            Logging.logInfoIfEnabled(TAG, message, channel);
        }
    }
}
