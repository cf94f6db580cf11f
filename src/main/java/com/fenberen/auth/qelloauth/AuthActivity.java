/*
 * Abstract base Activity that wires the Google Plus, Facebook and (on Amazon builds only) Amazon
 * login helpers to the shared FenberenLoginAndReg helper and passes login events on to whoever is
 * listening. onCreate builds the tracking helper, then the providers, then FenberenLoginAndReg,
 * and the later lifecycle and login methods rely on those fields being set. Progress, reset, error
 * and message events are forwarded to each registered LoginMessageDelegate. When none are
 * registered, a finished login falls back to processPostLogin and messages fall back to the
 * parent's onShowMessage. Guests are sent to LoginDialogFragment with a redirect code, and
 * onActivityResult resumes the interrupted action for codes 31 and 32.
 */
package com.fenberen.auth.qelloauth;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.syrelia.json.UserProfile;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.fenberen.auth.qelloauth.interfaces.LoginDelegate;
import com.fenberen.auth.qelloauth.interfaces.LoginMessageDelegate;
import com.fenberen.billing.BillingHelper;
import com.fenberen.core.FenberenActivity;
import com.fenberen.core.FenberenApplication;
import com.fenberen.core.R;
import com.fenberen.facebook.FacebookHelper;
import com.fenberen.utils.AmazonLoginHelper;
import com.fenberen.utils.GooglePlusHelper;
import com.fenberen.utils.HasOffersTrackingHelper;
import com.fenberen.utils.Logging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Subclasses override processPostLogin to act once a login completes, and can register
 * LoginMessageDelegates to take over the login UI messaging.
 */
public abstract class AuthActivity extends FenberenActivity implements LoginDelegate, LoginMessageDelegate, EasyPermissions.PermissionCallbacks {

    /**
     * Codes 31 and 32 are the requestCodes matched in onActivityResult. GUEST_LOGIN_NO_REDIRECT
     * (0) is only passed into the dialog's "redirect" argument and has no case there.
     */
    public static final int GUEST_LOGIN_SUBSCRIBE_REQUEST_CODE = 31;
    public static final int GUEST_LOGIN_VIDEOS_PLAYED_REQUEST_CODE = 32;
    public static final int GUEST_LOGIN_NO_REDIRECT = 0;
    public final String TAG = AuthActivity.class.getSimpleName();
    //	FACEBOOK INITIALIZERS
    protected CallbackManager qFacebookCallbackManager;
    protected LoginManager qFacebookLoginManager;
    //	FENBEREN LOGIN INITIALIZERS
    protected ArrayList<LoginMessageDelegate> qFenberenLoginMessageDelegates = new ArrayList<LoginMessageDelegate>();
    /**
     * Created last in onCreate, so any method that uses it, such as doFacebookLogin,
     * doFenberenLogin or initiateLogin, must run after onCreate.
     */
    public FenberenLoginAndReg mFenberenLoginAndRegHelper;
    public AmazonLoginHelper amazonLoginHelper;
    public FacebookHelper qFacebookHelper;
    public GooglePlusHelper gpsHelper;
    public HasOffersTrackingHelper mHasOffersTrackingHelper;

    /**
     * On non-Amazon builds amazonLoginHelper stays null. onStart and onDestroy check isAmazonBuild
     * before using it, and signOut checks it for null.
     */
    private void initAmazon() {
        if (FenberenApplication.isAmazonBuild()) {
            amazonLoginHelper = new AmazonLoginHelper(this);
        }
    }

    /**
     * The CallbackManager created here is the same one doFacebookLogin registers with and
     * onActivityResult forwards every result to. The helper reports its messages back to this
     * Activity.
     */
    private void initFacebook() {
        qFacebookCallbackManager = CallbackManager.Factory.create();
        qFacebookLoginManager = LoginManager.getInstance();
        qFacebookHelper = new FacebookHelper(this);
        qFacebookHelper.setMessageDelegate(this);
    }

    private void initGooglePlus() {
        gpsHelper = GooglePlusHelper.initGooglePlusHelper(this);
        gpsHelper.initGooglePlusClient();
    }

    /**
     * Runs in the order Google Plus, Facebook, Amazon, and only from onCreate.
     */
    private void initLoginProviders() {
        initGooglePlus();
        initFacebook();
        initAmazon();
    }

    @Override
    public void addLoginMessageDelegate(LoginMessageDelegate messageDelegate) {
        qFenberenLoginMessageDelegates.add(messageDelegate);
    }

    /**
     * The test-login view opens the login dialog with no post-login redirect and guest type 0,
     * which shows the register-or-sign-in chooser. Every other view is handled by the parent.
     */
    @Override
    public void developerOptionSelect(View view) {
        switch (view.getId()) {
            case R.id.testLoginDialogTextView:
                requestLoginUI(GUEST_LOGIN_NO_REDIRECT, 0);
                break;
            default:
                super.developerOptionSelect(view);
                break;
        }
    }

    @Override
    public void doAmazonLogin() {
        amazonLoginHelper.login();
    }

    /* -- Facebook Login functionality -- */

    @Override
    public void doFacebookLogin(List<String> loginPermissions) {
        // The callback is registered through mFenberenLoginAndRegHelper, so this must not run before
        // onCreate has built it.
        FacebookCallback<LoginResult> facebookLoginCallback = mFenberenLoginAndRegHelper.addFacebookLoginCallback(new FacebookCallback<LoginResult>() {
            // Reports login type 0 with error -100, so onShowLoginError revokes the app's Facebook
            // access and then shows the email-required message with an OK button.
            @Override
            public void onSuccess(LoginResult loginResult) {
                onShowLoginError(100, -100, getString(R.string.Login_FBEmailRequired), getString(R.string.General_OK), null, null);
            }

            // If the "autologinFB" shared preference is true, the login restarts through
            // initiateLogin. Otherwise the delegates just reset their layout.
            @Override
            public void onCancel() {
                if (FenberenApplication.Fenberen.getSharedPrefs().getBoolean("autologinFB", false)) {
                    initiateLogin();
                } else {
                    onResetLayout();
                }
            }

            @Override
            public void onError(FacebookException error) {
                // Error code -503 matches neither cleanup branch in onShowLoginError, so it only
                // resets the layout and shows the network message with no button text.
                onShowLoginError(0, -503, getString(R.string.General_NetworkLostTapRetry), null, null, null);
                Log.d(TAG, "onError() called with: error = [" + error + "]");
            }
        }, qFacebookCallbackManager, qFacebookLoginManager);
        // Delegates are told the login has started before the Facebook flow is launched, so their
        // progress UI is up first.
        onRegLoginStart(getString(R.string.General_LoggingIn));
        qFacebookHelper.doFacebookLogin(this, null, qFacebookCallbackManager, facebookLoginCallback);
    }

    /**
     * Builds the arguments for the dialog. "type" is always 2 and "redirect" carries the request
     * code. LOGIN_DIALOG_FRAGMENT_TYPE carries guestLoginType: 0 makes LoginDialogFragment show
     * the chooser, and any other value opens the sign-in credentials screen directly.
     */
    protected final LoginDialogFragment getLoginDialogFragment(int guestLoginRedirect, int guestLoginType) {
        LoginDialogFragment loginDialogFragment = new LoginDialogFragment();
        Bundle loginDialogFragmentArgs = new Bundle();

        loginDialogFragmentArgs.putInt("type", 2);
        loginDialogFragmentArgs.putInt(LoginDialogFragment.LOGIN_DIALOG_FRAGMENT_TYPE, guestLoginType);
        loginDialogFragmentArgs.putInt("theme", FenberenApplication.getDynamicSDKDialogTheme());
        loginDialogFragmentArgs.putInt("redirect", guestLoginRedirect); // If the fragment was launched to do post-login action, get information on what action should be done
        loginDialogFragment.setArguments(loginDialogFragmentArgs);
        return loginDialogFragment;
    }

  /* -- Fenberen Login Functionality -- */

    @Override
    public FenberenLoginAndReg getFenberenLoginAndReg() {
        return mFenberenLoginAndRegHelper;
    }


    /* -- Google Plus login functionality -- */

    @Override
    public void doGoogleLogin(boolean resetPermission) {
        gpsHelper.doGooglePlusLogin(resetPermission);
    }

    /**
     * The keyboard is hidden before the credentials are handed to the helper.
     */
    @Override
    public void doFenberenLogin(String username, String password) {
        hideKeyboard();
        mFenberenLoginAndRegHelper.doFenberenLogin(username, password);
    }

    @Override
    public void doRegister(String username, String password, String promoCode) {
        hideKeyboard();
        // The one password is passed twice, filling both password parameters the helper takes.
        mFenberenLoginAndRegHelper.doRegister(username, password, password, promoCode);
    }

    /**
     * The parent's doSubscribe always runs first. A guest gets the login dialog with code 31
     * instead of billing, and onActivityResult continues the subscription after a successful
     * login.
     */
    @Override
    public void doSubscribe(View view, Context context, String sku) {
        super.doSubscribe(view, context, sku);
        if (!UserProfile.isGuest()) {
            BillingHelper.doSubscribe(view, context, sku);
        } else {
            requestLoginUI(GUEST_LOGIN_SUBSCRIBE_REQUEST_CODE, 0);
        }
    }


    /* -- Fenberen Login functionality -- */

    @Override
    public void initiateLogin() {
        // When amIDead() is true, the helper's auto-login runs. Otherwise the subclass's
        // processPostLogin hook runs directly.
        if (FenberenApplication.amIDead()) {
            mFenberenLoginAndRegHelper.doAutoLogin(this);
        } else {
            processPostLogin();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to the Facebook CallbackManager before the switch, whatever its
        // requestCode.
        qFacebookCallbackManager.onActivityResult(requestCode, resultCode, data);


        switch (requestCode) {
            // After a guest logs in to subscribe, billing is reinitialized if they are not yet
            // subscribed, or the UI is refreshed if they already are.
            case GUEST_LOGIN_SUBSCRIBE_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    Logging.logInfoIfEnabled(TAG, "GuestLogin: onActivityResult() - Guest requesting subscription is Logged in", 3);
                    if (!isUserSubscribed()) {
                        //allow guest to auto-subscribe.
                        reinitializeBilling();
                    } else {
                        updateUI(true);
                    }

                } else if (resultCode == RESULT_CANCELED) {
                    Logging.logInfoIfEnabled(TAG, "GuestLogin: onActivityResult() - Guest requesting subscription cancelled Login screen", 3);
                }

                break;
            // After a guest who hit the video limit logs in, the UI is refreshed only if the
            // account is subscribed. Otherwise nothing further happens here.
            case GUEST_LOGIN_VIDEOS_PLAYED_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    Logging.logInfoIfEnabled(TAG, "GuestLogin: onActivityResult() - Guest who reached max videos allowed is Logged in", 3);
                    if (isUserSubscribed()) {
                        updateUI(true);
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    Logging.logInfoIfEnabled(TAG, "GuestLogin: onActivityResult() - Guest who reached max videos allowed cancelled Login screen", 3);
                }
                break;
            // Result 1000 is only logged.
            case 1000:
                Logging.logInfoIfEnabled(TAG, "onActivityResult :: requestCode is from a call to get Google Play Services", 3);
                break;
            // GOOGLE PLUS LOGIN!  We were redirected to Google to allow the use of whatever G+ permissions we've requested.
            case 9000:
                Logging.logInfoIfEnabled(TAG, "onActivityResult :: requestCode is that of a Google Plus Login implementation", 3);
                if (resultCode == RESULT_OK) {
                    Logging.logInfoIfEnabled(TAG, "onActivityResult :: Google+ :: ResultCode OK!  User allowed G+!", 3);
                    // The stored connection result is cleared before reconnecting.
                    gpsHelper.mConnectionResult = null;
                    gpsHelper.connectPlusClient(false);
                }
                // The pending action listener is called once with the resultCode and then cleared,
                // so a later result cannot trigger it again.
                if (resultCode == RESULT_CANCELED) {
                    if (gpsHelper.mActivityActionListener != null) {
                        HashMap<String, Object> data2 = new HashMap<>();
                        data2.put("resultCode", resultCode);
                        gpsHelper.mActivityActionListener.onActionTrigger(this, data2);
                        gpsHelper.mActivityActionListener = null;
                    }
                    Logging.logInfoIfEnabled(TAG, "onActivityResult :: Google+ :: ResultCode CANCELLED  User dismissed G+!", 3);
                }
                break;
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tracking helper and login providers are created before FenberenLoginAndReg. Later
        // lifecycle methods assume gpsHelper and qFacebookHelper are set.
        mHasOffersTrackingHelper = new HasOffersTrackingHelper(this);
        initLoginProviders();
        mFenberenLoginAndRegHelper = new FenberenLoginAndReg(this);
    }

    /**
     * A profile with login type -2 is handled as a guest, the same value toggleLogin checks. Only
     * guests get menu item id 15, whose click runs toggleLogin.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Add a "SIGN IN" option for users that are in guest mode
        if (FenberenApplication.Fenberen.getProfile() != null) {
            if (FenberenApplication.Fenberen.getProfile().getLoginType() == -2) {
                menu.add(Menu.NONE, 15, Menu.NONE, getString(R.string.Login_SignIn)).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        toggleLogin(FenberenApplication.Fenberen.getProfile());
                        return true;
                    }
                });
                MenuItemCompat.setShowAsAction(menu.findItem(15), MenuItem.SHOW_AS_ACTION_IF_ROOM);
            }
        }

        return super.onCreateOptionsMenu(menu);

    }

    /**
     * Undoes what onStart set up: disconnects the Google Plus client when in use, and closes the
     * Amazon login manager on Amazon builds.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (gpsHelper.useGooglePlus()) {
            gpsHelper.disconnectPlusClient(false);
        }
        if (FenberenApplication.isAmazonBuild()) {
            amazonLoginHelper.closeAmazonLoginManager();
        }
    }

    /**
     * For type 0, Facebook permissions are re-evaluated from the current access token. Then each
     * delegate is notified. processPostLogin runs here only when no delegate is registered.
     */
    @Override
    public void onFinishLoginReg(int loginTypeCode) {

        switch (loginTypeCode) {
            case 0: /* Facebook only*/
                // Evaluate and determine valid Facebook permissions for the user
                qFacebookHelper.updateAllFenberenFbPermissions(AccessToken.getCurrentAccessToken(), AccessToken.getCurrentAccessToken().getPermissions());
                break;
            default:
                break;
        }

        if (qFenberenLoginMessageDelegates.size() > 0) {
            for (int i = 0; i < qFenberenLoginMessageDelegates.size(); i++) {
                qFenberenLoginMessageDelegates.get(i).onFinishLoginReg(loginTypeCode);
            }
        } else {
            processPostLogin();
        }
    }

    /**
     * Only request code 30 is forwarded to the Google Plus helper; other codes are ignored.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        switch (requestCode) {
            case 30:
                gpsHelper.onPermissionsDenied(requestCode, perms);
                break;
            default:
                break;
        }

    }

    /**
     * Only request code 30 is forwarded to the Google Plus helper; other codes are ignored.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        switch (requestCode) {
            case 30:
                gpsHelper.onPermissionsGranted(requestCode, perms);
                break;
            default:
                break;
        }

    }


    /**
     * Unlike onShowLoginMessage, there is no fallback when the delegate list is empty.
     */
    @Override
    public void onRegLoginStart(String title) {
        for (int i = 0; i < qFenberenLoginMessageDelegates.size(); i++) {
            qFenberenLoginMessageDelegates.get(i).onRegLoginStart(title);
        }
    }

    @Override
    public void onResetLayout() {
        for (int i = 0; i < qFenberenLoginMessageDelegates.size(); i++) {
            qFenberenLoginMessageDelegates.get(i).onResetLayout();
        }
    }

    /**
     * On every resume, the referral sources are set before the session is measured.
     */
    @Override
    public void onResume() {
        super.onResume();
        mHasOffersTrackingHelper.setReferralSources(this);
        mHasOffersTrackingHelper.measureSession();

    }

    /**
     * Login type 1 disconnects Google Plus and error -100 revokes Facebook access. Both can apply
     * to one call. The message title is always the "Sorry" string.
     */
    @Override
    public void onShowLoginError(int loginTypeCode, int errorCode, String message, String positiveButtonText, String negativeButtonText, DialogInterface.OnClickListener positiveBtnOnClickListener) {
        // Resolve any known error scenarios
        if (loginTypeCode == 1) // Google Plus
        {
            gpsHelper.disconnectPlusClient(false);
        }
        if (errorCode == -100) // Facebook login information didn't meet our standards
        {
            qFacebookHelper.revokeFenberenFacebookAccess(null);
        }

        // reset the layout after an error occurs from a login attempt
        // this should always be done before showing any other login messaging
        onResetLayout();

        onShowLoginMessage(getString(R.string.General_Sorry), message, positiveButtonText, negativeButtonText, positiveBtnOnClickListener);
    }

    @Override
    public void onShowLoginMessage(String title, String message,
                                   String positiveButtonText, String negativeButtonText,
                                   @Nullable DialogInterface.OnClickListener positiveBtnOnClickListener) {
        if (qFenberenLoginMessageDelegates.size() > 0) {
            for (int i = 0; i < qFenberenLoginMessageDelegates.size(); i++) {
                qFenberenLoginMessageDelegates.get(i).onShowLoginMessage(title, message, positiveButtonText, negativeButtonText, positiveBtnOnClickListener);
            }
        } else {
            super.onShowMessage(title, message, positiveButtonText, negativeButtonText, positiveBtnOnClickListener);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (gpsHelper.useGooglePlus()) {
            gpsHelper.connectPlusClient(false);
        }

        if (FenberenApplication.isAmazonBuild()) {
            amazonLoginHelper.initAmazonLoginManager();
        }

    }


    /**
     * The label decides which id is reported. "registered googlePlus" passes the Google Plus
     * person id, "registered facebook" passes the current Facebook profile id, and any other label
     * passes neither. trackActivityEvent runs for every event.
     */
    @Override
    public void onTrackLoginEvent(String category, String action, String label, int value) {

        // Registrations are additionally reported to HasOffers
        if (action.equals("registration form")) {
            switch (label) {
                case "registered googlePlus":
                    mHasOffersTrackingHelper.trackRegister(null, gpsHelper.getGooglePlusPerson().getId());
                    break;
                case "registered facebook":
                    mHasOffersTrackingHelper.trackRegister(Profile.getCurrentProfile().getId(), null);
                    break;
                default:
                    mHasOffersTrackingHelper.trackRegister(null, null);
                    break;
            }
        }
        trackActivityEvent(category, action, label, value);
    }

    /**
     * This method should be overriden if the subclass Activity needs to take
     * some sort of action when the login process has been completed.
     */
    @Override
    public void processPostLogin() {

    }

    /**
     * ArrayList.remove drops only the first equal entry. Since add does not reject duplicates, a
     * delegate added twice keeps getting events until it is removed twice.
     */
    @Override
    public void removeLoginMessageDelegate(LoginMessageDelegate messageDelegate) {
        qFenberenLoginMessageDelegates.remove(messageDelegate);
    }

    @Override
    public void requestLoginUI(int guestLoginRedirect, int guestLoginType) {
        // launches the Credentials Dialog Fragment for display over the calling activity
        Logging.logInfoIfEnabled(TAG, "requestLoginUI :: Showing Login / Registration fragment...", 4);
        getLoginDialogFragment(guestLoginRedirect, guestLoginType).show(getSupportFragmentManager(), LoginDialogFragment.TAG);
    }

    /**
     * This method signs out the logged in user from the active Activity session,
     * revoking Social login prerequisites
     */
    public void signOut(boolean rebootApp) {
        Logging.logInfoIfEnabled(TAG, "signOut ::Signing-out the user.", 4);
        trackActivityEvent("Logout", "logout", "logout", 1);

        // Stored login data is reset only when rebootApp is true.
        if (rebootApp) {
            mFenberenLoginAndRegHelper.doSharedPrefLoginDataReset(false);
        }

        // Remove the user's profile.
        FenberenApplication.Fenberen.setProfile(null);

        // Reboot the Application setup, to return to a default state
        FenberenApplication.Fenberen.ResetApplication();

        // Kill the Facebook session
        if (AccessToken.getCurrentAccessToken() != null && !AccessToken.getCurrentAccessToken().isExpired()) {
            // Facebook is closed only for a live, unexpired token. Because of the else-if, Google
            // Plus is signed out only when Facebook was not, so at most one of the two runs.
            // Amazon logout below is independent of both.
            qFacebookHelper.closeAndClearFacebookSession(false, null);
        }
        // Kill the Google Plus session
        else if (gpsHelper.getGoogleApiClient() != null) {
            if (gpsHelper.getGoogleApiClient().isConnected()) {
                gpsHelper.signOutOfFenberenWithGooglePlus();
            }
        }

        if (amazonLoginHelper != null) {
            Logging.logInfoIfEnabled(TAG, "signOut ::Signing-out the user from AmazonLogin", 4);
            amazonLoginHelper.logout();
        }
    }

    /**
     * A non-guest (type other than -2) is signed out with a data reset and login restarts. A guest
     * gets the login dialog when amIDead() is false, or an auto-login through initiateLogin when
     * it is true.
     */
    @Override
    public void toggleLogin(UserProfile sessionProfile) {
        if (sessionProfile.getLoginType() != -2) {
            signOut(true);
            initiateLogin();
        } else {
            if (!FenberenApplication.amIDead()) {
                requestLoginUI(GUEST_LOGIN_NO_REDIRECT, 0);
            } else {
                initiateLogin();
            }
        }
    }

}
