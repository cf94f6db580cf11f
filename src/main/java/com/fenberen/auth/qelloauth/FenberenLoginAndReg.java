/*
 * Runs the app's sign-in flows: email and password login, registration with an optional promo
 * code, guest login, Facebook, Google and Amazon token logins, password reset, and auto-login from
 * saved preferences. Public entry points check input and then start AsyncTasks. Their background
 * work calls UserProfile network methods, and onPostExecute reports back through the
 * LoginMessageDelegate (start, reset layout, error, finish). The tasks share instance state:
 * userProfile, the email, password and promo text fields, and the partner parameters, so each
 * entry point assigns these before it executes its task. Tasks chain in a fixed order:
 * GetGuestToken then a guest LoginTask, and RegisterUser then an email LoginTask, optionally
 * followed by AssignPromoTask. A successful LoginTask installs the profile in the application and
 * saves the autologin keys that doAutoLogin reads on a later start.
 */
package com.fenberen.auth.qelloauth;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.syrelia.json.Token;
import com.syrelia.json.UserProfile;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.fenberen.auth.AuthUtils;
import com.fenberen.auth.qelloauth.interfaces.LoginDelegate;
import com.fenberen.auth.qelloauth.interfaces.LoginMessageDelegate;
import com.fenberen.core.ErrorReturn;
import com.fenberen.core.FenberenApplication;
import com.fenberen.core.R;
import com.fenberen.facebook.FacebookHelper;
import com.fenberen.utils.Logging;
import com.fenberen.utils.FenberenApiSyncListener;
import com.fenberen.utils.YozioHelper;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Login codes used throughout: -2 guest, -1 email, 0 Facebook, 1 Google, 2 Amazon, as the
 * LoginTask switch and its tracking labels show.
 */
public class FenberenLoginAndReg implements Logging.MessageLogger {
    final public static String TAG = FenberenLoginAndReg.class.getSimpleName();

    /**
     * Second argument to onShowLoginError: -1000 marks a server or validation failure and -503 a
     * network failure. LoginTask.onPostExecute chooses between them.
     */
    private static final int LOGIN_REG_ERROR_TYPE_API = -1000;
    public static final int LOGIN_REG_ERROR_TYPE_NETWORK = -503;

    public static final String SHARED_PREF_AUTOLOGIN = "autologin";

    public static final String SHARED_PREF_LOGIN_EMAIL = "fenberen_login_email";
    /**
     * The stored value is the Base64 form of the password whenever the "qpe" flag is true.
     * decryptPassword reverses it.
     */
    public static final String SHARED_PREF_LOGIN_EMAIL_PW = "fenberenPassword";

    /**
     * Guest token kept across runs. GetGuestToken sends it for refresh, and it is removed after
     * any non-guest login succeeds.
     */
    private static final String SHARED_PREF_GUEST_TOKEN = "guestToken";

    /**
     * Gates logMessage. While false, all debug output from this class is dropped.
     */
    public boolean qLogging = false;


    /**
     * Profile shared by every task and replaced by most login paths. The email login after
     * registration reuses the one RegisterUser built instead of making a new one.
     */
    private UserProfile userProfile;
    private com.fenberen.auth.qelloauth.interfaces.LoginMessageDelegate qLoginMessageDelegate = null;

    /**
     * Set by the public entry points and read later by the tasks. mPromoCodeText must be non-null
     * before RegisterUser runs, because doInBackground calls trim() on it.
     */
    private String mEmailText, mPasswordText, mPromoCodeText;

    /**
     * Request codes passed as the first argument to onShowLoginError. LoginTask passes its
     * loginType there instead, so the delegate can also receive -2 to 2.
     */
    private static final int REQUEST_ERROR_TYPE_PASSWORD_RESET = 3000;
    private static final int REQUEST_TYPE_RESET_PASSWORD = 2000;
    private static final int REQUEST_TYPE_REGISTRATION = 4;


    /**
     * Starts as an empty object, so every task can send it even when no partner data was supplied.
     */
    private JSONObject mPartnerProgramRequestParams = new JSONObject();


    /**
     * Every callback to the UI goes through this delegate, which is called without null checks.
     */
    public FenberenLoginAndReg(LoginMessageDelegate iFenberenLoginMessageLogic)
    {
        qLoginMessageDelegate = iFenberenLoginMessageLogic;
    }

    /**
     * Wraps the caller's callback, registers the wrapper with the LoginManager, and returns it.
     * The caller therefore sees only the outcomes that this class does not take over.
     */
    public FacebookCallback<LoginResult> addFacebookLoginCallback(final FacebookCallback<LoginResult> facebookCallback, CallbackManager fbCallbackManager,
                                                                  LoginManager _fbLoginManager)
    {
        logMessage("addFacebookLoginCallback invoked....", Log.DEBUG);

        FacebookCallback<LoginResult> wrappedCallback =  new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d(TAG, "onSuccess() called with: loginResult = [" + loginResult + "]");

                // A server login starts only when the email permission was granted by this
                // request. Otherwise the caller's onSuccess receives the result and no LoginTask
                // runs.
                if (loginResult.getRecentlyGrantedPermissions().contains("email"))
                {
                    // Proceed with Fenberen login using this token
                    LoginTask loginTask = new LoginTask();
                    // Code 0 selects the Facebook branch, which sends this access token to
                    // doSocialLogin.
                    loginTask.loginType = 0;
                    loginTask.facebookAuthToken = loginResult.getAccessToken().getToken();
                    loginTask.execute();
                }
                else
                    facebookCallback.onSuccess(loginResult); // propagate to the caller
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "onCancel() called");
                // When Facebook auto-login was saved, a cancel clears the provider flags and the
                // stored password but keeps the email (false). The next doAutoLogin then skips the
                // Facebook branch.
                if (FenberenApplication.Fenberen.getSharedPrefs().getBoolean("autologinFB", false))
                    doSharedPrefLoginDataReset(false); // user has now cancelled out!

                facebookCallback.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                // Errors pass through unchanged; no saved settings are touched.
                facebookCallback.onError(error);
            }
        };
        _fbLoginManager.registerCallback(fbCallbackManager, wrappedCallback);

        return wrappedCallback;
    }


    /**
     * Saved email and password are loaded into the fields even when auto-login is off. With
     * autologin on, branches are tried in order: Facebook, Google, Amazon, email, then guest.
     * Example: autologin true, autologinFB false, autologinGP true leads to doGoogleLogin(false),
     * whatever email is saved.
     */
    public void doAutoLogin(LoginDelegate loginDelegate)
    {
        SharedPreferences sharedPreferences = FenberenApplication.Fenberen.getSharedPrefs();
        mEmailText = sharedPreferences.getString(SHARED_PREF_LOGIN_EMAIL, null);
        mPasswordText = sharedPreferences.getString(SHARED_PREF_LOGIN_EMAIL_PW, null);

        // Decoding happens only when a password was saved; decryptPassword also requires the "qpe"
        // flag.
        if (mPasswordText != null)
            mPasswordText = decryptPassword(mPasswordText);

        boolean autoLoginSetting = sharedPreferences.getBoolean(SHARED_PREF_AUTOLOGIN, false);
        if(autoLoginSetting)
        {
            //facebook
            if (sharedPreferences.getBoolean("autologinFB", false))
            {
                loginDelegate.doFacebookLogin(FacebookHelper.FB_READ_PERMISSIONS);
            }
            else if (sharedPreferences.getBoolean("autologinGP", false))
            {
                loginDelegate.doGoogleLogin(false);
            }
            else if (sharedPreferences.getBoolean("autologinAmazonLogin", false))
            {
                loginDelegate.doAmazonLogin();
            }
            else
            {
                //email

                if (!TextUtils.isEmpty(mEmailText) && !TextUtils.isEmpty(mPasswordText)) {
                    // Reached only when both saved email and password are non-empty; otherwise a
                    // guest login runs.
                    LoginTask loginTask = new LoginTask();
                    loginTask.email = mEmailText;
                    loginTask.password = mPasswordText;
                    loginTask.loginType = -1;
                    loginTask.execute();
                }
                else
                    doGuestLogin();
            }
        }
        else
        {
            doGuestLogin();
        }
    }

    public void doGuestLogin(){
        // GetGuestToken reads userProfile in onPreExecute, so the profile must be assigned before
        // execute.
        userProfile = new UserProfile("","","", "",FenberenApplication.getFenberenPackageUserAgent(), FenberenApplication.Fenberen.appVersion(), FenberenApplication.Fenberen.getDevice());
        new GetGuestToken().execute();
    }

    /**
     * Returns true when a LoginTask was started, not when login succeeded. The real outcome
     * arrives later through the delegate.
     */
    public boolean doFenberenLogin(String email, String password)
    {
        mEmailText = email;
        mPasswordText = password;

        // -1 matches the email login code, so the delegate sees this error as coming from email
        // login.
        int ERROR_TYPE = -1;

        boolean success=true;
        if(!TextUtils.isEmpty(mEmailText) && !TextUtils.isEmpty(mPasswordText)) {
            LoginTask loginTask = new LoginTask();
            loginTask.loginType = -1;
            loginTask.email = mEmailText;
            loginTask.password = mPasswordText;
            loginTask.execute();
        }else{
            success=false;
            qLoginMessageDelegate.onShowLoginError(ERROR_TYPE, LOGIN_REG_ERROR_TYPE_API, getString(R.string.Login_FailedEmptyEmailOrPasswordDesc), getString(R.string.General_OK), null, null);
        }
        return success;
    }





    /**
     * Without network, only a toast is shown and no delegate callback fires. Passwords are checked
     * before the email, so when both are invalid the user sees the password message.
     */
    public void doRegister(String emailEntered, String passwordEntered, String confirmButtonText, String promoCodeEntered)
    {
        mEmailText = emailEntered;
        mPasswordText = passwordEntered;
        mPromoCodeText = promoCodeEntered;

        boolean isValidInput = false;

        String alertMsg = getString(R.string.General_Success);

        if(!FenberenApplication.Fenberen.isNetworkAvailable()){
            Toast.makeText(FenberenApplication.getApplication(), getString(R.string.General_NetworkError), Toast.LENGTH_LONG).show();
        }else{
            AuthUtils validate = new AuthUtils(FenberenApplication.Fenberen);
            String regexEmail = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
            String validateEmail[] = validate.validateUserName(mEmailText, regexEmail);
            String validatePassword[] = validate.validatePasswords(mPasswordText, confirmButtonText);
            // Each validation result is read as a pair: element 0 equal to "true" means it passed,
            // and element 1 holds the message to show.
            if(!TextUtils.equals(validatePassword[0], "true"))
            {
                alertMsg = validatePassword[1];
            }
            else if(!TextUtils.equals(validateEmail[0], "true"))
            {
                alertMsg = validateEmail[1];
            }
            else
            {
                isValidInput = true;
            }
            if(isValidInput )
            {
                // Execution depends on mEmailText, mPasswordText and mPromoCodeText, all assigned
                // at the top of this method.
                RegisterUser regUser = new RegisterUser();
                regUser.register = true;
                regUser.execute();
            }else{
                qLoginMessageDelegate.onShowLoginError(REQUEST_TYPE_REGISTRATION, LOGIN_REG_ERROR_TYPE_API, alertMsg, getString(R.string.General_OK), null, null);
            }
        }

    }



    /**
     * Registers the account on a background thread and, on success, chains an email LoginTask. The
     * register flag changes only the progress text and the handling of error "340"; doRegister
     * always sets it true.
     */
    private class RegisterUser extends AsyncTask<Void, Void, Void> {
        boolean registerSuccess = false, register = false;
        boolean isPromoCodeEntered = false;
        boolean isPromoCodeValid = false;

        @Override
        protected void onPreExecute() {
            String strLogin = register ? getString(R.string.Login_Registering) : getString(R.string.General_LoggingIn);
            qLoginMessageDelegate.onRegLoginStart(strLogin);
        }

        @Override
        protected Void doInBackground(Void... params) {

            // A promo code that is blank after trimming counts as not entered, and registration
            // goes ahead without a promo check.
            if (!mPromoCodeText.trim().equals(""))
            {
                isPromoCodeEntered = true;
            }

            // Built from the current fields. The LoginTask that follows a successful registration
            // logs in with this same object.
            userProfile = new UserProfile(mEmailText, mPasswordText, "", "", FenberenApplication.getFenberenPackageUserAgent(), FenberenApplication.Fenberen.appVersion(), FenberenApplication.Fenberen.getDevice());

            if (isPromoCodeEntered)
            {
                try
                {
                    // Any exception while checking is treated as an invalid code. Returning early
                    // then skips registration entirely.
                    isPromoCodeValid = userProfile.checkPromoCode(FenberenApplication.getApplication(), mPromoCodeText.trim(), R.string.web_services, R.string.secure_web_services);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    isPromoCodeValid = false;
                }
                logMessage("User is using Promo Code which is valid: " + isPromoCodeValid, Log.DEBUG);
                if (!isPromoCodeValid)
                {
                    return null; // quick exit!
                }
            }


            // Any exception counts as a failed registration. onPostExecute then looks at
            // userProfile.getError() for the reason.
            try {
                //register
                registerSuccess = userProfile.Register(FenberenApplication.getApplication(), R.string.web_services, R.string.secure_web_services);
            } catch (Exception e) {
                registerSuccess = false;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Outcomes are checked in order: invalid promo code, then success, then error. The
            // invalid-promo case shows only a toast and resets the layout.
            if (isPromoCodeEntered && !isPromoCodeValid)
            {
                Toast.makeText(FenberenApplication.getApplication(), getString(R.string.Login_PromoAlertMsg), Toast.LENGTH_LONG).show();
                qLoginMessageDelegate.onResetLayout();
            }
            else if (registerSuccess)    //new user - automatically log them in too!
            {
                trackActivityEvent("Login", "registration form", "registered", 1);
                try {
                    //login with new user
                    LoginTask loginTask = new LoginTask();
                    loginTask.loginType = -1;
                    loginTask.afterRegistration = true;
                    loginTask.assignPromoCode = isPromoCodeValid;
                    loginTask.execute();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else
            {
                String alertMessage = getString(R.string.Login_ErrorCreatingAccount);

                // Only numeric error strings are mapped. "340" becomes the already-registered
                // message, other numbers go through ErrorReturn, and non-numeric text keeps the
                // generic account-creation message.
                if (userProfile.getError() != null)
                {
                    Boolean validErrorReturned = false;
                    try
                    {
                        // Parsing serves only to test whether the error is numeric; the parsed
                        // value is not used.
                        int temp = Integer.parseInt(userProfile.getError());
                        validErrorReturned = true;
                    }
                    catch (Exception e)
                    {
                        validErrorReturned = false;
                        e.printStackTrace();
                    }

                    if (validErrorReturned)
                    {
                        String errorID = userProfile.getError();
                        if (errorID.equals("340") && register)
                            alertMessage = getString(R.string.Login_EmailAlreadyRegistredOrInvalid);

                        else
                            alertMessage = ErrorReturn.getErrorString(FenberenApplication.getApplication(), errorID);
                    }
                }
                qLoginMessageDelegate.onShowLoginError(REQUEST_TYPE_REGISTRATION, LOGIN_REG_ERROR_TYPE_API, alertMessage, getString(R.string.General_OK), null, null);
                qLoginMessageDelegate.onResetLayout();
            }
        }
    }

    /**
     * Sends the reset request with a listener. The listener clears the progress state and then
     * reads the "success" entry of the response map.
     */
    private void resetPassword(String email)
    {
        UserProfile _profile = new UserProfile(email, "", "", "",
                FenberenApplication.getFenberenPackageUserAgent(), FenberenApplication.Fenberen.appVersion(), FenberenApplication.Fenberen.getDevice());
        qLoginMessageDelegate.onRegLoginStart(getString(R.string.Login_ResettingPasswordInProgress));

        try {
             _profile.forgotPassword(FenberenApplication.getApplication(), R.string.web_services, R.string.secure_web_services, new FenberenApiSyncListener() {
                @Override
                public void onResponseReceived(HashMap hashMap, String url, String sentPayload, String receivedPayload) {
                    qLoginMessageDelegate.onResetLayout();

                    boolean success = false;
                    try
                    {
                        // A missing or non-Boolean value throws during the cast or unboxing. It is
                        // logged and counts as failure.
                        success = (Boolean) hashMap.get("success");
                    }
                    catch(Exception e)
                    {
                        Logging.logInfoIfEnabled(TAG, e.toString(), Log.ERROR);
                    }

                    if (success)
                    {
                        qLoginMessageDelegate.onShowLoginMessage(getString(R.string.Login_PasswordResetText), getString(R.string.Login_PasswordResetSuccessfulCheckYoEmail), getString(R.string.General_OK), null, null);
                        // After a successful reset, the stored password is dropped so a later
                        // auto-login does not use the old one.
                        FenberenApplication.Fenberen.removeSetting(SHARED_PREF_LOGIN_EMAIL_PW, true);
                    }
                    else
                    {
                        qLoginMessageDelegate.onShowLoginMessage(getString(R.string.General_Error), getString(R.string.Login_PasswordCouldNotBeReset), getString(R.string.General_OK), null, null);
                    }
                }
            });
        } catch (Exception e) {
            // Covers failures thrown while sending the request, as opposed to a negative response.
            qLoginMessageDelegate.onShowLoginMessage(getString(R.string.General_Error), getString(R.string.Login_PasswordCouldNotBeReset), getString(R.string.General_OK), null, null);
        }
    }

    /**
     * Checks network first, then makes a minimal email check: non-empty and containing "@". The
     * argument must be non-null, because equals is called on it.
     */
    public void doResetPassword(final String emailToResetPassFor)
    {
        if(!FenberenApplication.Fenberen.isNetworkAvailable()){
            qLoginMessageDelegate.onShowLoginError(REQUEST_TYPE_RESET_PASSWORD, LOGIN_REG_ERROR_TYPE_NETWORK, getString(R.string.General_NetworkError), getString(R.string.General_OK), null, null);
        }else {
            if(emailToResetPassFor.equals("") || !emailToResetPassFor.contains("@"))
            {
                qLoginMessageDelegate.onShowLoginError(REQUEST_TYPE_RESET_PASSWORD, REQUEST_ERROR_TYPE_PASSWORD_RESET, getString(R.string.Login_PleaseEnterEmailToResetPW), getString(R.string.General_OK), null, null);
            }else{
                qLoginMessageDelegate.onShowLoginMessage(
                        getString(R.string.Login_Password),
                        getString(R.string.Login_ConfirmResetPassword),
                        getString(R.string.General_Yes),
                        getString(R.string.General_Cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The positive button starts the reset. Any other button only
                                // shows a toast, and the dialog is dismissed in both cases.
                                switch (which){
                                    case DialogInterface.BUTTON_POSITIVE:
                                        resetPassword(emailToResetPassFor);

                                        break;
                                    default:
                                        Toast.makeText(
                                                FenberenApplication.getApplication(),
                                                getString(R.string.Login_PasswordHasNotBeenChanged),
                                                Toast.LENGTH_LONG).show();

                                        break;
                                }
                                dialog.dismiss();
                            }
                        });
            }
        }
    }



    /**
     * Clears every provider flag, the stored password and its "qpe" flag. SHARED_PREF_AUTOLOGIN
     * stays set, so a later doAutoLogin falls through to the email branch. With no saved password,
     * that branch ends in a guest login.
     */
    public void doSharedPrefLoginDataReset(boolean alsoResetEmail)
    {
        removeSetting("autologinGP");
        removeSetting("autologinAmazonLogin");
        removeSetting("autologinFB");
        removeSetting("facebookLinked");
        removeSetting("publishWatched");
        removeSetting(SHARED_PREF_LOGIN_EMAIL_PW);
        removeSetting("qpe");


        if (alsoResetEmail)
            removeSetting(SHARED_PREF_LOGIN_EMAIL);

    }

    /**
     * Routes through Logging only while qLogging is true.
     */
    @Override
    public void logMessage(String m, int level) {

        if(qLogging){
            Logging.logInfoIfEnabled(TAG, m, level);
        }
    }

    /**
     * Public so that callers can start social logins by setting loginType and the matching token
     * before execute. The email path reads email and password, and guest (-2) needs neither.
     */
    public class LoginTask extends AsyncTask<Void, Void, Void> {

        public int loginType = -1;
        public String googleAuthToken = null;
        public String facebookAuthToken = null;
        public String amazonAuthToken = null;
        public String email = null;
        public String password = null;

        /**
         * Shown by onPostExecute on failure, unless that method replaces it with the network
         * message.
         */
        private String loginAttemptErrorMessage;
        private boolean afterRegistration = false;
        private boolean loginTokenReceived = false;
        private boolean isNetworkFailure = false;
        /**
         * Set only by RegisterUser. When true, onPostExecute hands off to AssignPromoTask instead
         * of finishing directly.
         */
        private boolean assignPromoCode;

        /**
         * Maps the login code to an analytics label; -1 and unknown codes share "login".
         */
        private void trackLoginEvent(int loginType)
        {
            String label;
            switch (loginType)
            {
                case -2: label = "guest login"; break;
                case 0: label = "facebook login"; break;
                case 1: label = "googlePlus login"; break;
                case 2: label = "amazon login"; break;
                case -1:
                default:
                    label = "login"; break;
            }
            trackActivityEvent("Login", "login", label, 1);
        }


        @Override
        protected void onPreExecute() {
            // A guest login shows no logging-in text here; GetGuestToken has already signalled
            // loading before it chains this task.
            if (loginType != -2)
                qLoginMessageDelegate.onRegLoginStart(getString(R.string.General_LoggingIn));
        }

        @Override
        protected Void doInBackground(Void... params) {

            try{
                switch(loginType){
                    //guest
                    case -2:

                        // The guest token was already fetched by GetGuestToken, so this case only
                        // checks connectivity. Being offline throws IOException, which is reported
                        // as a network failure.
                        if (!FenberenApplication.Fenberen.isNetworkAvailable())
                            throw new IOException();

                        loginTokenReceived = true;
                        break;

                    //Fenberen Email User
                    case -1:
                        // After registration, the profile from RegisterUser already holds the
                        // credentials, so the email and password fields are not read. When a guest
                        // is current, the guest variants also send the current profile's token.
                        if(afterRegistration){
                            userProfile.setPartnerProgramParams(mPartnerProgramRequestParams);
                            if(UserProfile.isGuest()){
                                loginTokenReceived = userProfile.loginAfterRegisteringGuest(FenberenApplication.getApplication(), FenberenApplication.Fenberen.getProfile().getToken().getToken(), R.string.web_services, R.string.secure_web_services);
                            }else{
                                loginTokenReceived = userProfile.loginAfterRegistering(FenberenApplication.getApplication(), R.string.web_services, R.string.secure_web_services);
                            }
                        }else{
                            //any other email login
                            userProfile = new UserProfile(email, password,"", "", FenberenApplication.getFenberenPackageUserAgent(), FenberenApplication.Fenberen.appVersion(), FenberenApplication.Fenberen.getDevice());
                            userProfile.setPartnerProgramParams(mPartnerProgramRequestParams);

                            if(UserProfile.isGuest()){
                                loginTokenReceived = userProfile.NormalLoginGuest(FenberenApplication.getApplication(), FenberenApplication.Fenberen.getProfile().getToken().getToken(), R.string.web_services, R.string.secure_web_services);
                            }else{
                                loginTokenReceived = userProfile.NormalLogin(FenberenApplication.getApplication(), R.string.web_services, R.string.secure_web_services);
                            }
                        }
                        break;

                    //Facebook Login
                    case 0:
                        // The three social cases share one shape: an empty profile, the type code
                        // equal to loginType, and the matching token field. The caller must set
                        // googleAuthToken or amazonAuthToken for codes 1 and 2.
                        userProfile = new UserProfile("","","", "",FenberenApplication.getFenberenPackageUserAgent(), FenberenApplication.Fenberen.appVersion(), FenberenApplication.Fenberen.getDevice());
                        userProfile.setPartnerProgramParams(mPartnerProgramRequestParams);

                        //facebook normal login
                        if(UserProfile.isGuest()){
                            loginTokenReceived = userProfile.doSocialLoginGuest(FenberenApplication.getApplication(), 0, facebookAuthToken, FenberenApplication.Fenberen.getProfile().getToken().getToken(), R.string.web_services, R.string.secure_web_services);
                        }else{
                            loginTokenReceived = userProfile.doSocialLogin(FenberenApplication.getApplication(), 0, facebookAuthToken, R.string.web_services, R.string.secure_web_services);
                        }
                        break;

                    // Google Login
                    case 1:
                        userProfile = new UserProfile("","","", "",FenberenApplication.getFenberenPackageUserAgent(), FenberenApplication.Fenberen.appVersion(), FenberenApplication.Fenberen.getDevice());
                        userProfile.setPartnerProgramParams(mPartnerProgramRequestParams);

                        //google normal login
                        if(UserProfile.isGuest()){
                            loginTokenReceived = userProfile.doSocialLoginGuest(FenberenApplication.getApplication(), 1, googleAuthToken, FenberenApplication.Fenberen.getProfile().getToken().getToken(), R.string.web_services, R.string.secure_web_services);
                        }else{
                            loginTokenReceived = userProfile.doSocialLogin(FenberenApplication.getApplication(), 1, googleAuthToken, R.string.web_services, R.string.secure_web_services);
                        }
                        break;


                    //Amazon login
                    case 2:
                        userProfile = new UserProfile("","","", "",FenberenApplication.getFenberenPackageUserAgent(), FenberenApplication.Fenberen.appVersion(), FenberenApplication.Fenberen.getDevice());
                        userProfile.setPartnerProgramParams(mPartnerProgramRequestParams);

                        //amazon normal login
                        if(UserProfile.isGuest()){
                            loginTokenReceived = userProfile.doSocialLoginGuest(FenberenApplication.getApplication(), 2, amazonAuthToken, FenberenApplication.Fenberen.getProfile().getToken().getToken(), R.string.web_services, R.string.secure_web_services);
                        }else{
                            loginTokenReceived = userProfile.doSocialLogin(FenberenApplication.getApplication(), 2, amazonAuthToken, R.string.web_services, R.string.secure_web_services);
                        }
                        break;
                }
            }catch(IOException ioe){
                // Network failures keep a message and set isNetworkFailure, which onPostExecute
                // uses to pick the -503 code.
                loginAttemptErrorMessage = getString(R.string.General_NetworkError);
                loginTokenReceived = false;
                isNetworkFailure = true;
            }catch(Exception e){
                e.printStackTrace();
                // Other exceptions set no message; the failure branch below may supply one.
                loginTokenReceived = false;
            }

            if(loginTokenReceived){
                try {


                    // a social login may have just created a new user
                    if (userProfile.getIsSocialLoginNewUser())
                        trackSocialLoginRegistrationEvent(loginType);

                    // A non-guest login replaces userProfile with the full profile from the server
                    // and then discards the saved guest token. A guest login only records its
                    // type.
                    if(loginType != -2)
                    {
                        userProfile =  userProfile.GetUpdatedProfile(FenberenApplication.getApplication(), userProfile, R.string.web_services, R.string.secure_web_services);
                        // no longer need guest token after login
                        FenberenApplication.Fenberen.removeSetting(SHARED_PREF_GUEST_TOKEN, true);
                    }
                    else
                        userProfile.setLoginType(-2);


                }catch (Exception e) {
                    e.printStackTrace();
                    // A failure while fetching the profile turns the whole login into a failure
                    // with a retry message.
                    loginTokenReceived = false;
                    loginAttemptErrorMessage = getString(R.string.Login_ErrorLoggingInRetry);
                }

                // The profile is installed before the subscription check. An IOException in that
                // check marks a network failure but leaves loginTokenReceived true, so the login
                // still reports success.
                if(loginTokenReceived && userProfile!=null){
                    //now set new profile data
                    FenberenApplication.Fenberen.setProfile(userProfile);

                    //run updated Massive Check
                    try {
                        runMassiveAccountSubscriptionCheck(userProfile);
                    }
                    catch (IOException ioe)
                    {
                        isNetworkFailure = true;
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }else{
                    loginTokenReceived = false;
                    loginAttemptErrorMessage = getString(R.string.Login_ErrorLoggingInRetry);
                }
                // Auto-login is saved only after success. For a guest (-2), setAutoLogin sets the
                // autologin flag but matches none of its cases, so provider flags are left alone.
                if (loginTokenReceived)
                    setAutoLogin(true, loginType);

                if (loginTokenReceived && loginType != -2)
                    FacebookHelper.sanitizeProfileProviderStatus(FenberenApplication.Fenberen.getProfile());
            }
            else
            {
                // failed logging in; social logins keep no error message here
                if (loginType == 0 || loginType == 1 || loginType == 2)
                {
                    return null;
                }

                // For email and guest failures, the server's error text is preferred, with the
                // wrong-credentials message as the fallback.
                if (userProfile.getError() != null)
                {
                    // login failed
                    loginAttemptErrorMessage = userProfile.getError();
                }
                else
                {
                    loginAttemptErrorMessage = getString(R.string.Login_LoginFailedUnPwComboIncorrect);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The progress state is cleared first, whatever the outcome.
            qLoginMessageDelegate.onResetLayout();

            if(loginTokenReceived){
                trackLoginEvent(loginType);
                if (assignPromoCode)
                {
                    // AssignPromoTask calls onFinishLoginReg itself once the code is applied.
                    new AssignPromoTask().execute();
                }
                else
                {
                    qLoginMessageDelegate.onFinishLoginReg(loginType);
                }
            }
            else{
                int errorCode;

                // Treated as a network error when a network failure was flagged, the profile is
                // null, or the server error equals the network error string. Example: an
                // IOException during email login gives -503 with the network-unavailable message,
                // while a wrong password gives -1000 with the server's text.
                if(isNetworkFailure || userProfile == null || (userProfile.getError() != null && userProfile.getError().equals(getString(R.string.General_NetworkError))))
                    errorCode = LOGIN_REG_ERROR_TYPE_NETWORK;
                else
                    errorCode = LOGIN_REG_ERROR_TYPE_API;

                if(errorCode == LOGIN_REG_ERROR_TYPE_NETWORK)
                    loginAttemptErrorMessage = getString(R.string.General_NetworkUnavailable);

                // The login code is passed as the request type, so the delegate can tell which
                // login failed.
                qLoginMessageDelegate.onShowLoginError(loginType, errorCode, loginAttemptErrorMessage, getString(R.string.General_OK), null, null);
            }

        }

        /**
         * Labels a social login that created a new account; other codes keep "Undefined".
         */
        void trackSocialLoginRegistrationEvent(int loginType){
            String label = "Undefined";
            switch (loginType)
            {
                case 0: label = "registered facebook"; break;
                case 1: label = "registered googlePlus"; break;
                case 2: label = "registered amazon"; break;
            }
            trackActivityEvent("Login", "registration form", label, 1);
        }
    }

    /**
     * Fetches or refreshes the guest token, saves it, and then runs a guest LoginTask. Any
     * exception leaves guestToken null, which is reported as a network error with code -2.
     */
    private class GetGuestToken extends AsyncTask<Void, Void, Void> {

        String guestToken  = null;

        @Override
        protected void onPreExecute() {
            // Uses the userProfile that doGuestLogin has just created, so it must run after that
            // assignment.
            userProfile.setPartnerProgramParams(mPartnerProgramRequestParams);
            qLoginMessageDelegate.onRegLoginStart(getString(R.string.General_Loading));
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                String existingGuestToken = getSetting(SHARED_PREF_GUEST_TOKEN);
                // The previously saved token, which may be null, is sent so the server can refresh
                // it or issue a new one.
                guestToken = userProfile.getOrRefreshGuestToken(FenberenApplication.getApplication(), mPartnerProgramRequestParams, existingGuestToken, R.string.web_services, R.string.secure_web_services);
                Token token = new Token(guestToken);
                userProfile.setToken(token);

            } catch (Exception e) {
                guestToken = null;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (guestToken != null)
            {
                // Saved before the login starts, so it survives even if the guest login itself
                // fails.
                addSetting(SHARED_PREF_GUEST_TOKEN, guestToken);
                //try login with the new token
                LoginTask loginTask = new LoginTask();
                loginTask.loginType = -2;
                loginTask.execute();

            }
            else
            {
                //cant get in as a guest
                qLoginMessageDelegate.onShowLoginError(-2, LOGIN_REG_ERROR_TYPE_NETWORK, getString(R.string.General_NetworkUnavailable), getString(R.string.General_OK), null, null);
            }
        }
    }

    /**
     * Replaces the partner parameters only when the helper is non-null and reports ready;
     * otherwise the earlier value, empty at first, is kept. Tasks read the field when they run, so
     * the call must come before the login starts to take effect.
     */
    public void setFenberenPartnerProgramParams(YozioHelper yozioHelper){

        logMessage("setFenberenPartnerProgramParams :: " + "Invoked....",Log.DEBUG);

        if(yozioHelper != null && yozioHelper.yozioPartnerProgramParamsReady()){
            logMessage("setFenberenPartnerProgramParams :: " + "YozioHelper is ready with FenberenCast Partner Program params",Log.DEBUG);
            mPartnerProgramRequestParams = new JSONObject(yozioHelper.getYozioMetadataHash());
        }
    }

    /**
     * Runs after a login that followed registration with an accepted promo code. It applies the
     * trimmed code using the application profile's token, then repeats the subscription check.
     */
    private class AssignPromoTask extends AsyncTask<Void, Void, Void> {


        private boolean isPromoCodeActivated;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            qLoginMessageDelegate.onRegLoginStart(getString(R.string.General_LoggingIn));
        }

        @Override
        protected Void doInBackground(Void... params) {

            try
            {
                // A failed assignment does not block finishing; it only changes the toast text.
                isPromoCodeActivated = UserProfile.assignPromoCodeToUser(FenberenApplication.getApplication(), mPromoCodeText.trim(), FenberenApplication.Fenberen.getProfile().getToken().getToken(), R.string.web_services, R.string.secure_web_services);

            }
            catch (Exception e)
            {
                e.printStackTrace();
                isPromoCodeActivated = false;
            }
            logMessage("Activation of promo code: " + isPromoCodeActivated, Log.DEBUG);

            try {
                // check if account expired etc...
                runMassiveAccountSubscriptionCheck(userProfile);
            }
            catch (IOException ioe) {
                ioe.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            qLoginMessageDelegate.onResetLayout();
            // The login code comes from the installed application profile, not from a field of
            // this task.
            qLoginMessageDelegate.onFinishLoginReg(FenberenApplication.Fenberen.getProfile().getLoginType());

            String toastMessage = isPromoCodeActivated ? getString(R.string.Login_PromoToastSuccess) : getString(R.string.Login_PromoToastError);

            Toast.makeText(FenberenApplication.getApplication(), toastMessage, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Makes three server calls and stores the results on the application object: the notify flag,
     * the expiry in milliseconds, and a medium-style date string in the default locale.
     */
    private void runMassiveAccountSubscriptionCheck(UserProfile profile) throws IOException {

        UserProfile.checkAccount(FenberenApplication.getApplication(), R.string.web_services, R.string.secure_web_services);
        HashMap subscriptionHash = UserProfile.checkSubscription(FenberenApplication.getApplication(), profile.getToken(), R.string.web_services, R.string.secure_web_services);
        HashMap SME_Hash = UserProfile.checkSubscriptionWithBillingApi(FenberenApplication.getApplication(), profile.getToken());

        // The "notify" entry must be present as a Boolean; a missing entry throws during unboxing.
        FenberenApplication.Fenberen.subscriptionNotify = (Boolean)subscriptionHash.get("notify");

        // The expiry is derived from both the subscription and billing responses; the stored
        // millisecond value and the formatted date describe the same instant.
        long timeInMilli = UserProfile.getExpirationTime(subscriptionHash, SME_Hash);
        Date expiryDateTime = new Date(timeInMilli);
        FenberenApplication.Fenberen.subscriptionDate = DateFormat.getDateInstance(DateFormat.MEDIUM).format(expiryDateTime);
        FenberenApplication.Fenberen.subscriptionTime = timeInMilli;

        logMessage("SubscriptionNotify = " + Boolean.toString(FenberenApplication.Fenberen.subscriptionNotify), Log.DEBUG);
    }


    /**
     * Reverses the storage format used by setAutoLogin. The value is Base64-decoded only when
     * "qpe" is true and it is non-empty; otherwise it is returned unchanged. Example: stored
     * "YWJj" with "qpe" true gives "abc".
     */
    private static String decryptPassword(String encrypted)
    {
        String decrypted = encrypted;

        boolean enc = FenberenApplication.Fenberen.getSharedPrefs().getBoolean("qpe", false);
        if (enc && !TextUtils.isEmpty(encrypted))
            decrypted = new String(Base64.decode(encrypted, Base64.DEFAULT));

        return decrypted;

    }


    /**
     * The helpers below forward to the application object, passing true as the final argument for
     * settings writes and removals.
     */
    private String getString(int id) {
        return FenberenApplication.Fenberen.getString(id);
    }

    private void removeSetting(String key) {
        FenberenApplication.Fenberen.removeSetting(key,true);
    }

    private void addSetting(String key, String value) {
        FenberenApplication.Fenberen.addSetting(key,value,true);
    }

    private String getSetting(String key) {
         return FenberenApplication.Fenberen.getSetting(key);
    }


    /**
     * Saves the autologin flag and, unless the profile email is "Guest User", the email. It then
     * clears the flags of the other providers and sets the flag for this one. getEmail must be
     * non-null. The Facebook case keeps facebookLinked and publishWatched, and the other cases
     * remove them.
     */
    private void setAutoLogin(Boolean autoLogin, int loginType) {
        addBoolean(SHARED_PREF_AUTOLOGIN, autoLogin);
        if (!userProfile.getEmail().equals("Guest User"))
        {
            addSetting(SHARED_PREF_LOGIN_EMAIL, userProfile.getEmail());
        }

        switch (loginType) {
            // Facebook
            case 0:
                removeSetting("autologinGP");
                removeSetting("autologinAmazonLogin");
                removeSetting(SHARED_PREF_LOGIN_EMAIL_PW);
                removeSetting("qpe");
                addBoolean("autologinFB", autoLogin);
                break;

            // Google
            case 1:
                removeSetting("autologinFB");
                removeSetting("facebookLinked");
                removeSetting("publishWatched");
                removeSetting("autologinAmazonLogin");
                removeSetting(SHARED_PREF_LOGIN_EMAIL_PW);
                removeSetting("qpe");
                addBoolean("autologinGP", autoLogin);
                break;

            // Amazon
            case 2:
                removeSetting("autologinFB");
                removeSetting("facebookLinked");
                removeSetting("publishWatched");
                removeSetting("autologinGP");
                removeSetting(SHARED_PREF_LOGIN_EMAIL_PW);
                removeSetting("qpe");
                addBoolean("autologinAmazonLogin", autoLogin);
                break;


            // Fenberen email
            case -1:
                removeSetting("autologinFB");
                removeSetting("facebookLinked");
                removeSetting("publishWatched");
                removeSetting("autologinGP");
                removeSetting("autologinAmazonLogin");

                // The password is stored Base64-encoded with its "qpe" flag. An empty password
                // leaves any previously saved value in place.
                String password = userProfile.getPassword();
                if (password != null && !password.equals(""))
                {
                    addBoolean("qpe", true);
                    addSetting(SHARED_PREF_LOGIN_EMAIL_PW, Base64.encodeToString(password.getBytes(), Base64.DEFAULT));
                }

                break;
        }
    }

    private void addBoolean(String key, boolean value) {
        FenberenApplication.Fenberen.addBoolean(key, value, true);
    }



    /**
     * Forwards analytics events to the delegate; the final argument is always 1 at the call sites
     * here.
     */
    private void trackActivityEvent(String category2, String action2, String label2, int entry){

        qLoginMessageDelegate.onTrackLoginEvent(category2, action2, label2, entry);
    }
}
