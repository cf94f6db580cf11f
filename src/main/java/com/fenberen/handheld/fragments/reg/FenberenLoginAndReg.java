package com.fenberen.handheld.fragments.reg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.syrelia.json.Device;
import com.syrelia.json.FacebookConnect;
import com.syrelia.json.Token;
import com.syrelia.json.UserProfile;
import com.facebook.Session;
import com.fenberen.core.AlertFactory;
import com.fenberen.core.ErrorReturn;
import com.fenberen.core.Info;
import com.fenberen.core.FenberenActivity;
import com.fenberen.core.FenberenApplication;
import com.fenberen.handheld.R;
import com.fenberen.utils.ActionListener;
import com.fenberen.utils.GCM;
import com.fenberen.utils.Logging;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * The <code>FenberenLoginAndReg</code> implements some of the functionality found in the Login screen. Also
 * it implements functionality used in the Registration screen.
 */
public class FenberenLoginAndReg {
    public static final String TAG = FenberenLoginAndReg.class.getSimpleName();

    /**
     * Used when is an api error (less than 0 because returned error codes)
     */
    public static final int LOGIN_REG_ERROR_TYPE_API = -1000;

    /**
     * Used when there is no network connection available.
     */
    public static final int LOGIN_REG_ERROR_TYPE_NETWORK = -503;

    /**
     * The <code>SHARED_PREF_AUTOLOGIN</code> constant defines a setting name in the settings of an application.
     * This setting is of type <code>boolean</code>. It indicates whether the current
     * user should be logged back in automatically.
     */
    public static final String SHARED_PREF_AUTOLOGIN = "autologin";

    /**
     * The <code>SHARED_PREF_LOGIN_EMAIL</code> constant defines a setting name in the saved settings of an
     * application. It is used to store email address of a user, that has been used to log into the system
     * in order to present it conveniently for next access and for auto login.
     */
    public static final String SHARED_PREF_LOGIN_EMAIL = "fenberen_login_email";

    /**
     * This parameter stores password of user.
     */
    public static final String SHARED_PREF_LOGIN_EMAIL_PW = "fenberenPassword";

    /**
     * The <code>SHARED_PREF_GUEST_TOKEN</code> constant defines a setting name in the settings of application.
     * It stores the token used for performing actions by a guest of the application - an unregistered user.
     */
    public static final String SHARED_PREF_GUEST_TOKEN = "guestToken";

    /**
     * A reference to the activity which uses this class.
     */
    private FenberenActivity mFenberenActivity;

    /**
     * The instance of the device, from which the application is being executed.
     */
    private Device device;

    /**
     * The instance of user account.
     */
    private UserProfile up;

    /**
     * Indicates, of facebook login dialog is being shown or not.
     */
    private boolean isFBDialogShowing;

    /**
     * Indicates, of current Facebook profile is linked in the Linked Devices list on server.
     */
    public boolean isFbDeviceInLinkedList;

    /**
     * Indicates, if for current app launch the guest user has been redirected straight to current
     * screen while browsing for some Watchable.
     */
    public boolean isGuestRedirectedHereWhileBrowsing;

    /**
     * The <code>mFenberenLoginRegHooker</code> field holds reference to an instance the a class which implements
     * interface {@link FenberenLoginRegHooker}. Through this reference user is notified when interesting
     * events occur in the {@link FenberenLoginAndReg} class...
     */
    public FenberenLoginRegHooker mFenberenLoginRegHooker = null;

    private String mEmailText, mPasswordText, mPromoCodeText;

    public FenberenLoginAndReg(FenberenActivity activity, FenberenLoginRegHooker uiHooker) {
        init(activity, uiHooker);
    }

    /**
     * Constructor which also sets the entered email, password and promo code.
     *
     * @param uiHooker
     * @param activity
     * @param emailText
     * @param passwordText
     * @param promoCode
     */
    public FenberenLoginAndReg(FenberenLoginRegHooker uiHooker, FenberenActivity activity, String emailText, String passwordText, String promoCode) {
        init(activity, uiHooker);
        mEmailText = emailText;
        mPasswordText = passwordText;
        mPromoCodeText = promoCode;
    }

    private void init(FenberenActivity activity, FenberenLoginRegHooker uiHooker) {
        this.mFenberenActivity = activity;
        this.device = new Device(mFenberenActivity.getDeviceId_2());
        this.mFenberenLoginRegHooker = uiHooker;
    }

    public boolean doFenberenLogin() {
        boolean fenberenLoginComlete = false;

        mFenberenActivity.hideKeyboard();
        try {
            if (!mEmailText.equals("") && !mPasswordText.equals("")) {
                LoginTask login = new LoginTask();
                login.loginType = -1;
                login.email = mEmailText;
                login.password = mPasswordText;
                login.execute();
                fenberenLoginComlete = true;
            } else {
                AlertFactory alert = new AlertFactory();
                alert.alert(mFenberenActivity,
                        getString(R.string.Login_FailedEmptyEmailOrPasswordTitle),
                        getString(R.string.Login_FailedEmptyEmailOrPasswordDesc));
            }
        } catch (Exception e) {
            Logging.logInfoIfEnabled(TAG, "doFenberenLogin :: Standard Fenberen Login has failed.", Log.ERROR);
            e.printStackTrace();
        }

        return fenberenLoginComlete;
    }

    public void doRegister(View v, String passwordConfirmationText, Boolean isTOSRadioButtonChecked) {

        String checkResult = "true";
        String checkMessage = "Success";
        mFenberenActivity.hideKeyboard();
        AlertFactory alert = new AlertFactory();
        if (!FenberenApplication.Fenberen.isNetworkAvailable()) {
            checkResult = "false";
            alert.alert(mFenberenActivity, getString(R.string.General_NetworkUnavailable), getString(R.string.General_NetworkError));
            return;
        } else {
            // Perform data check
            if (FenberenApplication.Fenberen.getProfile().passwordValidationCheck(mPasswordText, passwordConfirmationText)[0].toString().equals("true")) {
                if (FenberenApplication.Fenberen.getProfile().emailValidationCheck(mEmailText)[0].toString().equals("true")) {
                    if (!isTOSRadioButtonChecked) {
                        checkResult = "false";
                        checkMessage = getString(R.string.Login_MustAgreeText);
                    }
                } else {
                    checkResult = "false";
                    checkMessage = FenberenApplication.Fenberen.getProfile().emailValidationCheck(mEmailText)[1];
                }
            } else {
                checkResult = "false";
                checkMessage = FenberenApplication.Fenberen.getProfile().passwordValidationCheck(mPasswordText, passwordConfirmationText)[1];
            }

        }

        if (checkResult.equals("true")) {
            // Register and login
            RegisterUser registerTask = new RegisterUser();
            registerTask.register = true;
            registerTask.execute();
        } else {
            alert.alert(mFenberenActivity, getString(R.string.General_Sorry), checkMessage);
        }
    }

    /**
     * Performs storing user's account data for future auto login. Stores it in shared preferences
     * of the <code>FenberenActivity</code>.
     *
     * @param auto      Value stored for the auto login setting.
     * @param loginType Specifies the type of authentication which authorizes the current login action: Fenberen, Facebook or G+ .
     */
    private void setAutoLogin(Boolean auto, int loginType) {

        // Add value to autologin key in the settings. Store boolean.
        addBoolean(SHARED_PREF_AUTOLOGIN, auto);

        // Store the email address of the logged in user, unless it is the guest user...
        if (!up.getEmail().equals("Guest User")) {
            addSetting(SHARED_PREF_LOGIN_EMAIL, up.getEmail());
        }

        switch (loginType) {

            // Regular Fenberen account. Save password...
            case -1:
                // Remove some settings from shared preferences.
                removeSetting("autologinFB");
                removeSetting("facebookLinked");
                removeSetting("publishWatched");
                removeSetting("autologinGP");

                // Store password.
                if (up.getPassword() != null) {
                    if (!up.getPassword().equals("")) {
                        String password = up.getPassword();
                        addBoolean("qpe", true);

                        addSetting(SHARED_PREF_LOGIN_EMAIL_PW, Base64.encodeToString(password.getBytes(), Base64.DEFAULT));
                    }
                }
                break;
            // Facebook account
            case 0:

                removeSetting("autologinGP");
                removeSetting(SHARED_PREF_LOGIN_EMAIL_PW);
                removeSetting("qpe");
                // SHARED_PREF_AUTOLOGIN has already been set!
                // Additionally store, that next auto-login should use FB login!
                addBoolean("autologinFB", auto);

                break;
            // Google+ account
            case 1:

                removeSetting("autologinFB");
                removeSetting("facebookLinked");
                removeSetting("publishWatched");
                // SHARED_PREF_AUTOLOGIN has already been set!
                // Additionally store, that next auto-login should use GP login!
                removeSetting(SHARED_PREF_LOGIN_EMAIL_PW);
                removeSetting("qpe");
                addBoolean("autologinGP", auto);

                break;
        }

    }

    /**
     * Decodes the stored password, if it has been stored Base64 encoded.
     *
     * @return The decoded password, or the given value if it is not encoded.
     */
    public String decryptPassword(String currentlyStoredPassword) {

        if ((mFenberenActivity.settings.getBoolean("qpe", false)) && (currentlyStoredPassword != null) && (currentlyStoredPassword != "")) {
            // It is Base64 encoded!
            return new String(Base64.decode(currentlyStoredPassword, Base64.DEFAULT));
        } else {
            return currentlyStoredPassword;
        }
    }

    /* Auto login */
    // A maximum of three methods available for auto login.
    // - Facebook
    // - Google Plus
    // - Regular Fenberen account
    public void doAutoLogin(View v) {

        // Create new login task...
        LoginTask login = new LoginTask();
        // Perform login with email and password embedded in task...
        String fenberenEmail = mFenberenActivity.settings.getString(SHARED_PREF_LOGIN_EMAIL, null);
        String fenberenPass = mFenberenActivity.settings.getString(SHARED_PREF_LOGIN_EMAIL_PW, null);
        fenberenPass = decryptPassword(fenberenPass);

        // Retrieve auto-login setting...
        if (mFenberenActivity.settings.getBoolean(SHARED_PREF_AUTOLOGIN, false)) {
            if (mFenberenActivity.settings.getBoolean("autologinFB", false)) {
                doFacebookLogin();
            } else if (mFenberenActivity.settings.getBoolean("autologinGP", false)) {
                mFenberenActivity.gpsHelper.connectPlusClient();
            } else if (fenberenEmail != null && fenberenPass != null) {
                login.email = fenberenEmail;
                login.password = fenberenPass;
                login.loginType = -1;
                login.execute();
            } else {
                doGuestLogin(null);
            }
        } else {
            doGuestLogin(null);
        }

    }

    public void doFacebookLogin() {

        Logging.logInfoIfEnabled(TAG, "Facebook login called....", Log.DEBUG);
        isFBDialogShowing = true;
        mFenberenActivity.fbHelper.performFacebookLogin(null, new ActionListener() {
            @Override
            public void onActionTrigger(Context cntx, HashMap<String, Object> result) {
                LoginTask login = new LoginTask();
                login.loginType = 0;
                login.execute();
                // Release the listener once the login has been triggered
                mFenberenActivity.fbHelper.fbLoginActionListener = null;
            }
        });

        mFenberenLoginRegHooker.onRegLoginStart(getString(R.string.General_LoggingIn));
    }

    /**
     * A user in Fenberen enters into the system as a guest user, without a user account.
     * <p/>
     * This method performs login for a guest user who does not have an account, but currently
     * uses the system as "Guest".
     * <p/>
     * The {@link GetGuestToken GetGuestToken Async Task} has been implemented and is handling requests and
     * user interaction during the entry of a guest user into the system...
     *
     * @param v
     */
    public void doGuestLogin(View v) {
        if (v != null && isGuestRedirectedHereWhileBrowsing) {
            mFenberenActivity.finish();
        } else {
            // Create new user instance of user profile...
            up = new UserProfile("", "", "", "", FenberenApplication.getFenberenPackageUserAgent(), FenberenApplication.Fenberen.appVersion(),
                    device.getDeviceID());
            // Obtain the guest token and log in as guest
            GetGuestToken ggt = new GetGuestToken();
            ggt.execute();
        }
    }

    /**
     * Checks whether the current Facebook profile is linked with the Fenberen profile and stores the result.
     */
    private void checkIfFbIsInLinkedDevices() {
        isFbDeviceInLinkedList = false;

        try {
            // Use the methods provided by the FacebookConnect object to
            // get info about is current facebook profile already linked in Fenberen...
            FacebookConnect facebookconn = new FacebookConnect(mFenberenActivity, FenberenApplication.Fenberen.getProfile());
            isFbDeviceInLinkedList = facebookconn.checkifFacebookLinked();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logging.logInfoIfEnabled(TAG, "Facebook profile linked with Fenberen profile is " + isFbDeviceInLinkedList, Log.DEBUG);

        addBoolean("facebookLinked", isFbDeviceInLinkedList);
    }

    /**
     * Resets users account password. There is a check for network connectivity.
     * <p/>
     * If a network connection is available, the user is asked to confirm the reset. If the
     * user declines, he is notified via a short <code>Toast</code>.
     */
    public void doResetPassword() {
        AlertFactory alert = new AlertFactory();
        if (!FenberenApplication.Fenberen.isNetworkAvailable()) {
            alert.alert(mFenberenActivity,
                    getString(R.string.General_NetworkUnavailable),
                    getString(R.string.General_NetworkError));
        } else {
            if (mEmailText.equals("") || !mEmailText.contains("@")) {
                alert.alert(mFenberenActivity, getString(R.string.General_Error), getString(R.string.Login_PleaseEnterEmailToResetPW));

            } else {
                // Show and perform task...
                AlertDialog.Builder builder = new AlertDialog.Builder(mFenberenActivity);
                builder.setMessage(getString(R.string.Login_ConfirmResetPassword))
                        .setCancelable(true)
                        .setPositiveButton(getString(R.string.General_Yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                new ResetPassword().execute();
                            }
                        })
                        .setNegativeButton(getString(R.string.General_No), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Toast.makeText(mFenberenActivity, getString(R.string.Login_PasswordHasNotBeenChanged), Toast.LENGTH_LONG).show();
                            }
                        });
                AlertDialog ad = builder.create();
                ad.show();
            }
        }
    }

    /**
     * Call method <code>addBoolean</code> from the previously linked {@link FenberenActivity}.
     *
     * @param name    Name of the shared preference settings, in which we would like to save
     * @param value   Boolean value to be saved in the shared preferences.
     */
    private void addBoolean(String name, boolean value) {
        mFenberenActivity.addBoolean(name, value);
    }

    /**
     * Call method <code>removeSetting</code> from the previously linked {@link FenberenActivity}.
     *
     * @param name Name of the shared preference setting, which has to be removed.
     */
    private void removeSetting(String name) {
        mFenberenActivity.removeSetting(name);
    }

    /**
     * Method used to save a setting using FenberenActivity, which this class is connected to.
     *
     * @param name  Name of the setting
     * @param value String value of the setting
     */
    public void addSetting(String name, String value) {
        mFenberenActivity.addSetting(name, value);
    }

    /**
     * Method used to get a saved setting using FenberenActivity, which this class is connected to.
     *
     * @param name Name of the setting
     * @return String value of the retrieved setting
     */
    public String getSetting(String name) {
        return mFenberenActivity.getSetting(name);
    }

    /**
     * Method used for retrieval of particular string literal from
     * the resources file using the current application context.
     *
     * @param settingName Resource id of the string, which will be retrieved.
     * @return String value of sought literal.
     */
    private String getString(int settingName) {
        return mFenberenActivity.getString(settingName);
    }

    /**
     * Tracks an event through the previously linked {@link FenberenActivity}. Registration events
     * are additionally reported to HasOffers.
     */
    private void trackActivityEvent(String EVENT_CATEGORY, String EVENT_ACTION, String EVENT_LABEL, int EVENT_VALUE) {

        if (EVENT_ACTION.equals("registration form")) {
            if (EVENT_LABEL.equals("registered googlePlus")) {
                mFenberenActivity.mHasOffersTrackingHelper.trackRegister(null, mFenberenActivity.gpsHelper.getGooglePlusPerson().getId());
            } else if (EVENT_LABEL.equals("registered facebook")) {
                // Set this boolean to true, in order to be able to track
                // the registration, after then getting the ID from retrieved user object from Facebook...
                mFenberenActivity.fbHelper.mTrackHasOffersRegistration = true;
            } else {
                mFenberenActivity.mHasOffersTrackingHelper.trackRegister(null, null);
            }
        }

        // Perform the actual event tracking...
        mFenberenActivity.trackActivityEvent(EVENT_CATEGORY, EVENT_ACTION, EVENT_LABEL, EVENT_VALUE);
    }

    /**
     * Call method <code>setResult</code> from the previously linked {@link FenberenActivity}.
     *
     * @param result         Result code
     * @param returnedIntent An intent with particular actions
     */
    public void setResult(int result, Intent returnedIntent) {
        mFenberenActivity.setResult(result, returnedIntent);
    }

    public boolean getIsFbDialogShowing() {
        return isFBDialogShowing;
    }

    public void setIsFbDialogShowing(boolean isFBDialogShowing) {
        this.isFBDialogShowing = isFBDialogShowing;
    }

    public void setCurrentEmailAndPWEditTexts(String currentEmailText, String currentPWText) {
        this.mEmailText = currentEmailText;
        this.mPasswordText = currentPWText;
    }

    public void setCurrentPromoCode(String currentPromoCode) {
        this.mPromoCodeText = currentPromoCode;
    }

    public void setUserEmailEditText(EditText emailEditText) {
        emailEditText.setText(mFenberenActivity.settings.getString(SHARED_PREF_LOGIN_EMAIL, ""));
    }

    public void setUserPasswordEditText(EditText pwEditText) {
        pwEditText.setText(decryptPassword(mFenberenActivity.settings.getString(SHARED_PREF_LOGIN_EMAIL_PW, "")));
    }

    public void doShowTerms() {
        Intent intent = new Intent(mFenberenActivity, Info.class);
        intent.putExtra("info", "terms");
        mFenberenActivity.startActivity(intent);
    }

    public void doRegisterGCM() {
        if (mFenberenActivity.settings.getBoolean("notifications", true)) {
            GCM.registerGCM(mFenberenActivity);
        }
    }

    public void doSharedPrefLoginDataReset(boolean removeStoredEmail) {
        removeSetting("autologinFB");
        removeSetting("autologinGP");
        removeSetting("facebookLinked");
        removeSetting("publishWatched");
        removeSetting(SHARED_PREF_LOGIN_EMAIL_PW);
        removeSetting("qpe");

        if (removeStoredEmail) {
            removeSetting(SHARED_PREF_LOGIN_EMAIL);
        }
    }

    /**
     * The interface <code>FenberenLoginRegHooker</code> is used to enable a class, which
     * makes use of this class, to get callbacks when login and registration
     * actions start, finish or fail.
     */
    public interface FenberenLoginRegHooker {

        /**
         * Is called when a login or registration action starts.
         *
         * @param message Message shown to the user...
         */
        public void onRegLoginStart(String message);

        /**
         * Is called upon completion of some registration activity.
         */
        public abstract void onFinishLoginReg();

        public abstract void onShowError(int errorType, String errorMessage);

        public abstract void onShowNormalLayout();
    }

    /**
     * Task used to perform registration...
     */
    private class RegisterUser extends AsyncTask<Void, Void, Void> {
        boolean register = false;
        boolean registerSuccess = false;
        boolean isPromoCodeEntered = false;
        boolean isPromoCodeValid = false;
        AlertFactory alert = new AlertFactory();

        @Override
        protected void onPreExecute() {

            String message = null;
            if (register) {
                message = getString(R.string.Login_Registering);
            } else {
                message = getString(R.string.General_LoggingIn);
            }
            mFenberenLoginRegHooker.onRegLoginStart(message);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            if (!mPromoCodeText.trim().equals("")) {
                isPromoCodeEntered = true;
            }

            up = new UserProfile(mEmailText, mPasswordText, "", "", FenberenApplication.getFenberenPackageUserAgent(),
                    FenberenApplication.Fenberen.appVersion(), device.getDeviceID());
            up.setDevice(device.getDeviceID());

            // check if promo code was entered and it is valid
            if (isPromoCodeEntered) {
                try {
                    isPromoCodeValid = up.checkPromoCode(mFenberenActivity, mPromoCodeText.trim(), R.string.web_services, R.string.secure_web_services);
                } catch (Exception e) {
                    e.printStackTrace();
                    isPromoCodeValid = false;
                }
                Logging.logInfoIfEnabled(TAG, "User is using Promo Code which is valid: " + isPromoCodeValid, Log.DEBUG);
                if (!isPromoCodeValid) {
                    return null;
                }
            }

            try {
                registerSuccess = up.Register(mFenberenActivity, R.string.web_services, R.string.secure_web_services);
            } catch (Exception e) {
                registerSuccess = false;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Check, if promo code has been entered and if it has been valid!
            if (isPromoCodeEntered && !isPromoCodeValid) {
                alert.alert(mFenberenActivity, getString(R.string.Login_PromoAlertTitle), getString(R.string.Login_PromoAlertMsg));
                mFenberenLoginRegHooker.onShowNormalLayout();
            } else {
                if (registerSuccess) {
                    // Track registration...
                    trackActivityEvent("Login", "registration form", "registered", 1);

                    try {
                        LoginTask login = new LoginTask();
                        login.loginType = -1;
                        login.afterRegistation = true;
                        if (isPromoCodeValid) {
                            // assign promo code to newly registered user
                            login.shouldPromoCodeBeAssignedToUser = true;
                        }

                        login.execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // User is not registered...
                    if (up.getError() != null) {
                        Boolean isErrorCode = false;
                        try {
                            // A numeric error is an API error code
                            Integer.parseInt(up.getError());
                            isErrorCode = true;
                        } catch (Exception e) {
                            isErrorCode = false;
                            e.printStackTrace();
                        }
                        if (isErrorCode) {
                            String error = up.getError();
                            // Check whether error is with code of 340....
                            if (error.equals("340") && register) {
                                AlertFactory alert = new AlertFactory();
                                alert.alert(mFenberenActivity, getString(R.string.Login_ErrorCreatingAccount), getString(R.string.Login_EmailAlreadyRegistredOrInvalid));
                            } else {
                                ErrorReturn.showError(mFenberenActivity, error);
                            }

                            mFenberenLoginRegHooker.onShowNormalLayout();
                        } else {
                            AlertFactory alert = new AlertFactory();
                            alert.alert(mFenberenActivity, getString(R.string.General_Error), up.getError());
                            mFenberenLoginRegHooker.onShowNormalLayout();
                        }
                    } else {
                        AlertFactory alert = new AlertFactory();
                        alert.alert(mFenberenActivity, getString(R.string.General_Error), getString(R.string.Login_ErrorCreatingAccount));
                        mFenberenLoginRegHooker.onShowNormalLayout();
                    }
                }
            }
        }
    }

    /**
     * The <code>LoginTask</code> class is used to perform login to Fenberen.
     * This is the default task used. Its execution depends on what is the value of field
     * {@link #loginType} of this class.
     * <p/>
     * Also, this class is used for FB and G+ log in attempts.
     */
    public class LoginTask extends AsyncTask<Void, Void, Void> {

        private String loginAttemptErrorMessage;
        public int loginType = -1;
        public String googleOneTimeAuthCode = null;
        public String googleAuthToken = null;
        public String email = null;
        public String password = null;
        public boolean afterRegistation = false;
        private boolean shouldPromoCodeBeAssignedToUser = false;
        private boolean loginTokenReceived = false;

        @Override
        protected void onPreExecute() {
            // No progress is shown for the guest login
            if (loginType != -2) {
                mFenberenLoginRegHooker.onRegLoginStart(getString(R.string.General_LoggingIn));
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                switch (loginType) {
                    // Login of an existing guest user...
                    case -2:
                        if (FenberenApplication.Fenberen.isNetworkAvailable()) {
                            loginTokenReceived = true;
                        }
                        break;
                    // Login of an existing user
                    case -1:
                        if (afterRegistation) {
                            if (mFenberenActivity.isGuestUser()) {
                                // Register user with guest user - token exchange between guest user and newly
                                // registered Fenberen profile...
                                loginTokenReceived = up.LoginAfterRegisteringGuest(mFenberenActivity,
                                        FenberenApplication.Fenberen.getProfile().getToken().getToken(),
                                        R.string.web_services, R.string.secure_web_services);
                            } else {
                                loginTokenReceived = up.LoginAfterRegistering(mFenberenActivity, R.string.web_services, R.string.secure_web_services);
                            }
                        } else { // Login with entered credentials...
                            up = new UserProfile(email,
                                    password,
                                    "",
                                    "",
                                    FenberenApplication.getFenberenPackageUserAgent(),
                                    FenberenApplication.Fenberen.appVersion(),
                                    device.getDeviceID());
                            if (mFenberenActivity.isGuestUser()) {
                                loginTokenReceived = up.NormalLoginGuest(mFenberenActivity, FenberenApplication.Fenberen.getProfile().getToken().getToken(),
                                        R.string.web_services, R.string.secure_web_services);
                            } else {
                                loginTokenReceived = up.NormalLogin(mFenberenActivity, R.string.web_services, R.string.secure_web_services);
                            }
                        }
                        break;
                    // Login with user's Facebook account
                    case 0:
                        up = new UserProfile("", "", "", "", FenberenApplication.getFenberenPackageUserAgent(), FenberenApplication.Fenberen.appVersion(), device.getDeviceID());

                        if (mFenberenActivity.isGuestUser()) {
                            loginTokenReceived = up.doSocialLoginGuest(mFenberenActivity, 0, Session.getActiveSession().getAccessToken(),
                                    FenberenApplication.Fenberen.getProfile().getToken().getToken(), R.string.web_services, R.string.secure_web_services);
                        } else {
                            loginTokenReceived = up.doSocialLogin(mFenberenActivity, 0, Session.getActiveSession().getAccessToken(),
                                    R.string.web_services, R.string.secure_web_services);
                        }

                        break;
                    // Login with user's Google+ account
                    case 1:
                        up = new UserProfile("", "", "", "", FenberenApplication.getFenberenPackageUserAgent(),
                                FenberenApplication.Fenberen.appVersion(), device.getDeviceID());
                        if (mFenberenActivity.isGuestUser()) {
                            loginTokenReceived = up.doSocialLoginGuest(mFenberenActivity, 1, googleAuthToken,
                                    FenberenApplication.Fenberen.getProfile().getToken().getToken(),
                                    R.string.web_services, R.string.secure_web_services);
                        } else {
                            loginTokenReceived = up.doSocialLogin(mFenberenActivity, 1, googleAuthToken,
                                    R.string.web_services, R.string.secure_web_services);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                loginAttemptErrorMessage = getString(R.string.General_NetworkError);
                loginTokenReceived = false;
            }

            if (loginTokenReceived) {
                try {

                    if (up.getIsSocialLoginNewUser()) {
                        trackSocialLoginRegistrationEvent(loginType, up);
                    }

                    if (loginType != -2) {

                        // Retrieve the full user profile...
                        up = up.GetProfile(mFenberenActivity, up.getToken(),
                                R.string.web_services, R.string.secure_web_services);

                        // Delete guest token...
                        mFenberenActivity.removeSetting(SHARED_PREF_GUEST_TOKEN);

                    } else {
                        up.setLoginType(-2);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    loginTokenReceived = false;
                    loginAttemptErrorMessage = getString(R.string.Login_ErrorLoggingInRetry);
                }

                if (loginTokenReceived && up != null) {
                    FenberenApplication.Fenberen.setProfile(up);
                    try {
                        UserProfile.checkAccount(mFenberenActivity, R.string.web_services, R.string.secure_web_services);

                        HashMap subscriptionInfo = UserProfile.checkSubscription(mFenberenActivity, up.getToken(),
                                R.string.web_services, R.string.secure_web_services);
                        try {
                            // Determine whether to show the billing notification when user's subscription nears its expiry date
                            FenberenApplication.Fenberen.subscriptionNotify = (Boolean) subscriptionInfo.get("notify");
                            long milliseconds = Integer.parseInt(subscriptionInfo.get("expiration").toString()) * 1000L;
                            Date d = new Date(milliseconds);
                            DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
                            FenberenApplication.Fenberen.subscriptionDate = df.format(d);
                            FenberenApplication.Fenberen.subscriptionTime = milliseconds;
                            Logging.logInfoIfEnabled("Login.java", "SubscriptionNotify = " +
                                    Boolean.toString(FenberenApplication.Fenberen.subscriptionNotify), Log.DEBUG);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        setAutoLogin(true, loginType);

                        checkIfFbIsInLinkedDevices();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    loginTokenReceived = false;
                    loginAttemptErrorMessage = getString(R.string.Login_ErrorLoggingInRetry);
                }
            } else {
                // There's an error... save it!
                if (loginType != 0 && loginType != 1) {
                    if (up.getError() != null) {
                        loginAttemptErrorMessage = up.getError();
                    } else {
                        loginAttemptErrorMessage = getString(R.string.Login_LoginFailedUnPwComboIncorrect);
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            mFenberenLoginRegHooker.onShowNormalLayout();

            if (loginTokenReceived) {
                trackLoginEvent(loginType);
                if (shouldPromoCodeBeAssignedToUser) {
                    AssignPromoTask assignPromo = new AssignPromoTask();
                    assignPromo.execute();
                } else {

                    // Redirect...
                    if (!isGuestRedirectedHereWhileBrowsing) {
                        mFenberenLoginRegHooker.onFinishLoginReg();
                    } else {
                        Intent returnIntent = new Intent();
                        setResult(Activity.RESULT_OK, returnIntent);
                        mFenberenActivity.finish();
                    }
                }
            } else {
                // login not successful!!

                boolean loginAttemptNetworkError = false;
                if (up != null) {
                    if ((up.getError() != null) && (up.getError().equals(mFenberenActivity.getString(R.string.General_NetworkError)))) {
                        loginAttemptNetworkError = true;
                    }
                } else {
                    loginAttemptNetworkError = true;
                }

                if (loginType == 1) {
                    // Disconnect Google Plus client, in order to give user
                    // a chance to change his credentials
                    mFenberenActivity.gpsHelper.disconnectPlusClient(false);
                }

                // Login unsuccessful!
                if (loginAttemptNetworkError) {
                    mFenberenLoginRegHooker.onShowError(LOGIN_REG_ERROR_TYPE_NETWORK, getString(R.string.General_NetworkUnavailable));
                } else {
                    if (loginType == 0) {
                        Logging.logInfoIfEnabled(TAG, "Facebook login failed...", Log.DEBUG);
                        Logging.logInfoIfEnabled(TAG, "Removing facebook token access data and retrying...", Log.DEBUG);

                        mFenberenActivity.fbHelper.closeAndClearFacebookSession();

                        doFacebookLogin();
                    } else {
                        mFenberenLoginRegHooker.onShowError(LOGIN_REG_ERROR_TYPE_API, loginAttemptErrorMessage);
                    }
                }
            }
        }

        private void trackLoginEvent(int loginType) {

            String loginType1 = "login";

            // First map current loginType to its event label...
            switch (loginType) {

                case -2:
                    loginType1 = "guest login";
                    break;
                case 0:
                    loginType1 = "facebook login";
                    break;
                case 1:
                    loginType1 = "googlePlus login";
                    break;
            }

            trackActivityEvent("Login", "login", loginType1, 1);

        }

        public void trackSocialLoginRegistrationEvent(int loginType, UserProfile
                up) {
            String loginType1 = "Undefined";

            switch (loginType) {
                case 0:
                    loginType1 = "registered facebook";
                    break;
                case 1:
                    loginType1 = "registered googlePlus";
                    break;
            }
            trackActivityEvent("Login", "registration form", loginType1, 1);
        }
    }

    public class AssignPromoTask extends AsyncTask<Void, Void, Void> {

        boolean isPromoCodeActivated = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mFenberenLoginRegHooker.onRegLoginStart(getString(R.string.General_LoggingIn));
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Try assigning promo code to newly registered user...
            try {
                isPromoCodeActivated = UserProfile.assignPromoCodeToUser(mFenberenActivity, mPromoCodeText.trim(), FenberenApplication.Fenberen.getProfile().getToken().getToken(),
                        R.string.web_services, R.string.secure_web_services);
            } catch (Exception e) {
                e.printStackTrace();
                isPromoCodeActivated = false;
            }
            Logging.logInfoIfEnabled(TAG, "Activation of promo code: " + isPromoCodeActivated, Log.DEBUG);

            // Refresh subscription data after promo code assignment...
            try {
                HashMap subscriptionInfo = UserProfile.checkSubscription(mFenberenActivity, up.getToken(), R.string.web_services, R.string.secure_web_services);
                // Determine whether to show the billing notification when user's subscription nears its expiry date
                FenberenApplication.Fenberen.subscriptionNotify = (Boolean) subscriptionInfo.get("notify");
                long milliseconds = Integer.parseInt(subscriptionInfo.get("expiration").toString()) * 1000L;
                Date d = new Date(milliseconds);
                DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
                FenberenApplication.Fenberen.subscriptionDate = df.format(d);
                FenberenApplication.Fenberen.subscriptionTime = milliseconds;
                Logging.logInfoIfEnabled("Login.java", "SubscriptionNotify = " + Boolean.toString(FenberenApplication.Fenberen.subscriptionNotify), Log.DEBUG);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            mFenberenLoginRegHooker.onShowNormalLayout();

            mFenberenLoginRegHooker.onFinishLoginReg();

            // Display message based on the result of the post registration
            // promo code activation...
            if (isPromoCodeActivated) {
                Toast.makeText(mFenberenActivity, getString(R.string.Login_PromoToastSuccess), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(mFenberenActivity, getString(R.string.Login_PromoToastError), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * This Async Task communicates with the server in order to create a new or
     * load an existing guest user and get the guest user token.
     * <p/>
     * Also called from doGuestLogin method...
     */
    private class GetGuestToken extends AsyncTask<Void, Void, Void> {
        String guestToken = null;

        protected void onPreExecute() {
            mFenberenLoginRegHooker.onRegLoginStart(getString(R.string.General_Loading));
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {

                // First check, if a guest token has been already obtained by the device...
                String savedGuestToken = getSetting(SHARED_PREF_GUEST_TOKEN);

                // Check if guest token has already been added for this device, or request one...
                if (savedGuestToken != null) {
                    // Set guest token, just read from shared preferences...
                    guestToken = savedGuestToken;
                } else {
                    guestToken = up.createGuestToken(mFenberenActivity, R.string.web_services, R.string.secure_web_services);
                }

                Token token = new Token();
                token.setToken(guestToken);
                up.setToken(token);

            } catch (Exception e) {
                guestToken = null;
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            if (guestToken != null) {
                // Add setting to saved settings...
                // - name is constant SHARED_PREF_GUEST_TOKEN
                // - value is the token assigned to current guest user
                addSetting(SHARED_PREF_GUEST_TOKEN, guestToken);

                // Login with guest user details...
                LoginTask login = new LoginTask();
                login.loginType = -2;
                login.execute();
            } else {
                // Display error message to user...
                mFenberenLoginRegHooker.onShowError(LOGIN_REG_ERROR_TYPE_NETWORK, getString(R.string.General_NetworkUnavailable));
            }
        }
    }

    private class ResetPassword extends AsyncTask<Void, Void, Void> {
        UserProfile up = new UserProfile(mEmailText, mPasswordText);
        boolean resetPwsuccess;
        AlertFactory alert = new AlertFactory();

        protected void onPreExecute() {
            mFenberenLoginRegHooker.onRegLoginStart(getString(R.string.Login_ResettingPasswordInProgress));
        }

        protected void onPostExecute(Void result) {
            if (resetPwsuccess) {
                mFenberenLoginRegHooker.onShowNormalLayout();

                alert.alert(mFenberenActivity,
                        getString(R.string.Login_PasswordResetText),
                        getString(R.string.Login_PasswordResetSuccessfulCheckYoEmail));

                // Delete password reference in saved preferences
                SharedPreferences.Editor editor = mFenberenActivity.settings.edit();
                editor.remove(SHARED_PREF_LOGIN_EMAIL_PW);
                editor.commit();

            } else {
                // An error while requesting for new password has occurred!
                mFenberenLoginRegHooker.onShowNormalLayout();
                alert.alert(mFenberenActivity, getString(R.string.General_Error), getString(R.string.Login_PasswordCouldNotBeReset));
            }

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                resetPwsuccess = up.forgot(mFenberenActivity, up, R.string.web_services, R.string.secure_web_services);
            } catch (Exception e) {
                resetPwsuccess = false;
            }

            return null;
        }
    }

}
