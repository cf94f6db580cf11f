/*
 * Drives an email and password sign-in or registration form that sits inside a parent dialog
 * fragment, choosing its behaviour from the integer TYPE argument. onCreateView inflates the
 * layout and caches its views. onViewCreated then calls initializeSignInFragmentType, which
 * registers the inner LoginMessageDelegate with the hosting AuthActivity, wires the button and
 * keyboard listeners to the LoginDelegate taken in onAttach, and hides the social login rows that
 * do not apply to the build. On TV builds, onActivityCreated runs after that and adds focus
 * styling based on which rows are still visible. The delegate gets progress, error and completion
 * callbacks; on completion it unregisters itself, runs post-login processing and dismisses the
 * parent dialog.
 */
package com.fenberen.auth.qelloauth;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcel;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenberen.auth.qelloauth.interfaces.LoginDelegate;
import com.fenberen.auth.qelloauth.interfaces.LoginMessageDelegate;
import com.fenberen.core.NavDrawerActivity;
import com.fenberen.core.FenberenActivity;
import com.fenberen.core.FenberenApplication;
import com.fenberen.core.R;
import com.fenberen.facebook.FacebookHelper;
import com.fenberen.handheld.fragments.InfoFragment;
import com.fenberen.handheld.fragments.FenberenAlertDialogFragment;
import com.fenberen.handheld.fragments.FenberenDialogFragmentTransactionInterface;
import com.fenberen.utils.GooglePlusHelper;
import com.fenberen.utils.Logging;

/**
 * The host must be an AuthActivity that implements LoginDelegate, the parent fragment must be a
 * DialogFragment, and the arguments must hold TYPE; the annotation silences null warnings on the
 * many unchecked lookups and casts that depend on these conditions.
 */
@SuppressWarnings("ConstantConditions")
public class SignInCredentialsFragment extends Fragment {

    /**
     * Used as the log tag and as the prefix of the inner delegate's own tag.
     */
    public static final String TAG = SignInCredentialsFragment.class.getSimpleName();
    /**
     * Argument key read in onViewCreated; its value must be one of the two constants below, or
     * initializeSignInFragmentType throws IllegalArgumentException.
     */
    public static final String SIGN_IN_FRAGMENT_TYPE = "TYPE";
    /**
     * Sign-in mode: the promo code is hidden, Done on the password field logs in, and the
     * secondary button resets the password.
     */
    public static final int SIGN_IN_FRAGMENT_TYPE_EXISTING_USER = 0;
    /**
     * Registration mode: the promo code is used, Done registers, and the secondary button opens
     * the terms screen.
     */
    public static final int SIGN_IN_FRAGMENT_TYPE_NEW_USER = 1;

    /**
     * Overlay that replaces the sign-in button while a request runs; onRegLoginStart shows it and
     * onResetLayout hides it.
     */
    private RelativeLayout loadingLayout;
    private TextView loadingTextView;

    /**
     * Set in onAttach by casting the context; every login, registration and post-login action is
     * forwarded to it.
     */
    private LoginDelegate qLoginDelegate;

    /**
     * When a provider does not apply, the parent row of its button is hidden rather than the
     * button itself; setupSelectorsGTV checks that parent's visibility.
     */
    private LinearLayout mFbLoginButtonLayout;
    private LinearLayout mGPlusLoginButtonLayout;
    private LinearLayout mAmazonLoginButtonLayout;
    /**
     * Child 0 is the label TextView, filled in per mode; child 1 is hidden in both modes.
     */
    private LinearLayout mSignInOrRegisterButtonLayout;
    private LinearLayout mTermsOrForgotPwButtonLayout;

    /**
     * Set through setFragmentTransactionListener; it must be set before the terms button is
     * clicked in registration mode.
     */
    private FenberenDialogFragmentTransactionInterface qFenberenDialogFragmentTransactionInterface;

    private EditText mEmailEditText;
    private EditText mPasswordEditText;

    private LinearLayout mPromoCodeLayout;
    private EditText mPromoCodeEditText;

    /**
     * Built per mode in initializeSignInFragmentType and cleared in onDestroyView.
     */
    private View.OnClickListener mSignInOrRegOnClickListener;
    private View.OnClickListener mSeeTermsOrResetPasswordOnClickListener;

    /**
     * Kept in a field so the same instance that is added in initializeSignInFragmentType can be
     * removed in onFinishLoginReg and in onDetach.
     */
    private LoginMessageDelegate qSubLoginMessageDelegate = new LoginMessageDelegate() {

        // Shadows the outer TAG inside this object, so the outer one has to be qualified as
        // SignInCredentialsFragment.TAG.
        private final String TAG = SignInCredentialsFragment.TAG + "LoginMessageDelegate :: ";

        // If the fragment is no longer alive, nothing happens. Otherwise it reads the parent
        // fragment's arguments and either forwards a redirect code to the activity or initializes
        // billing. It then unregisters this delegate, runs processPostLogin, and dismisses the
        // parent with dismissAllowingStateLoss, so a dismissal after state has been saved does not
        // throw.
        @Override
        public void onFinishLoginReg(int loginRegType) {
            Logging.logInfoIfEnabled(SignInCredentialsFragment.TAG, TAG + "onFinishLoginReg :: Login has finished....performing post-login operations!", 4);

            if (FenberenActivity.isFragmentAlive(SignInCredentialsFragment.this)) {
                FenberenActivity fenberenActivity = (FenberenActivity) getActivity();
                Bundle extras = getParentFragment().getArguments();

                Logging.logInfoIfEnabled(TAG, "onFinishLoginReg :: Checking whether or not to call open the subscription dialog after login/registration....", 4);
                // getInt returns 0 for a missing key, so a parent without a "redirect" argument
                // takes the billing branch; only the exact value 31 takes the redirect branch.
                if (extras != null && extras.getInt("redirect") == 31) {
                    Logging.logInfoIfEnabled(TAG, "onFinishLoginReg :: parentFragment started with argument redirect", 4);
                    //
                    // -- Hand the redirect code back to the current activity through onActivityResult,
                    // -- with a resultCode of -1 to report that the login succeeded.
                    //
                    Logging.logInfoIfEnabled(TAG, "onFinishLoginReg :: ...calling FenberenActivity.onActivityResult", 4);
                    // The redirect value is passed back as the request code, with null result
                    // data.
                    fenberenActivity.onActivityResult(extras.getInt("redirect"), Activity.RESULT_OK, null);
                } else {
                    fenberenActivity.initializeBilling();
                }

                ((AuthActivity) getActivity()).removeLoginMessageDelegate(this);
                qLoginDelegate.processPostLogin();

                // -- Dismiss the parent dialog once post-login processing is done
                ((DialogFragment) getParentFragment()).dismissAllowingStateLoss();
            } else {
                Logging.logInfoIfEnabled(TAG, "onFinishLoginReg :: Fragment is not alive.  Doing nothing.", 5);

            }
        }

        // Hides the sign-in button and shows the loading overlay with the caller's message;
        // onResetLayout reverses this.
        @Override
        public void onRegLoginStart(String loggingInMessage) {
            Logging.logInfoIfEnabled(SignInCredentialsFragment.TAG, TAG + "onShowLoggingInLayout :: Showing logging in layout...", 4);
            // hide signInView and show logging in
            mSignInOrRegisterButtonLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            loadingTextView.setText(loggingInMessage);


        }

        @Override
        public void onTrackLoginEvent(String eventCategory, String eventAction, String trackingMessage, int eventType) {
            // -- There is nothing to do here in the case of this fragment
        }

        // Acts only while the fragment is alive; it looks up the overlay again through getView,
        // and only if that view exists, before showing the sign-in button again.
        @Override
        public void onResetLayout() {
            Logging.logInfoIfEnabled(SignInCredentialsFragment.TAG, TAG + "onResetLayout :: Showing normal logging-in layout...", 4);

            if (FenberenActivity.isFragmentAlive(SignInCredentialsFragment.this)) {
                if (getView() != null) {
                    getView().findViewById(R.id.loadingLayout).setVisibility(View.GONE);
                }
                mSignInOrRegisterButtonLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void requestLoginUI(int loginRegType, int deviceType) {
            // -- Not implemented in this fragment
        }
        // The title is always the General_Sorry string. After showing the dialog, focus goes to
        // the email field when it is empty and to the password field otherwise.
        @Override
        public void onShowLoginError(int registrationCategory, int registrationId, String message, String positiveButtonMessage,
                                     String negativeButtonMessage, @Nullable final DialogInterface.OnClickListener dialogClickListener) {

            String title = getString(R.string.General_Sorry);

            onShowLoginMessage(title, message, positiveButtonMessage, negativeButtonMessage, dialogClickListener);

            // focus the email address if its empty or password
            if (TextUtils.isEmpty(mEmailEditText.getText())) {
                mEmailEditText.requestFocus();
            } else {
                mPasswordEditText.requestFocus();
            }
        }

        // Wraps the caller's listener in an AlertDialogFragmentClickListener and shows the dialog
        // through this fragment's manager under the alert fragment's TAG.
        @Override
        public void onShowLoginMessage(String title, String message, String positiveButtonMessage, @Nullable String negativeButtonMessage,
                                       @Nullable final DialogInterface.OnClickListener dialogClickListener) {

            FenberenAlertDialogFragment.newInstance(
                    title,
                    message,
                    positiveButtonMessage, negativeButtonMessage, new FenberenAlertDialogFragment.AlertDialogFragmentClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A null caller listener means the click is passed to nothing.
                            if(dialogClickListener != null)
                                dialogClickListener.onClick(dialog, which);
                        }

                        // The listener type declares these parcel methods; writeToParcel writes no
                        // fields.
                        @Override
                        public int describeContents() {
                            return 0;
                        }

                        @Override
                        public void writeToParcel(Parcel dest, int flags) {

                        }
                    }).show(getFragmentManager(), FenberenAlertDialogFragment.TAG);
        }
    };

    /**
     * getArguments must not be null. A missing TYPE key reads as 0, which selects the
     * existing-user mode.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeSignInFragmentType(getArguments().getInt(SIGN_IN_FRAGMENT_TYPE));
    }

    /**
     * Caches every view the other methods use. It then replaces the layout parameters of the
     * progress holder and the loading text, so the spinner is centred in the overlay and the text
     * sits to its right, centred vertically.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_in_credentials, container, false);

        mFbLoginButtonLayout = (LinearLayout) view.findViewById(R.id.login_dialog_facebook_button_layout);
        mGPlusLoginButtonLayout = (LinearLayout) view.findViewById(R.id.login_dialog_google_plus_button_layout);
        mAmazonLoginButtonLayout = (LinearLayout) view.findViewById(R.id.login_dialog_amazon_button_layout);
        mSignInOrRegisterButtonLayout = (LinearLayout) view.findViewById(R.id.login_dialog_sign_in_or_register_layout);
        mTermsOrForgotPwButtonLayout = (LinearLayout) view.findViewById(R.id.login_dialog_terms_or_forgotpw_layout);

        mPromoCodeLayout = (LinearLayout) view.findViewById(R.id.login_dialog_promo_code_layout);
        mEmailEditText = (EditText) view.findViewById(R.id.login_dialog_user_email_edittext);
        mPasswordEditText = (EditText) view.findViewById(R.id.login_dialog_user_pw_edittext);
        mPromoCodeEditText = (EditText) view.findViewById(R.id.login_dialog_promocode_edittext);


        loadingLayout = (RelativeLayout) view.findViewById(R.id.loadingLayout);
        loadingTextView = (TextView) view.findViewById(R.id.loadingTextView);

        LinearLayout progressBarHolder = (LinearLayout) view.findViewById(R.id.loadingProgressBarHolder);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBarHolder.setLayoutParams(layoutParams);

        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // RIGHT_OF refers to the holder's id, so the holder and the text must be siblings in the
        // same RelativeLayout.
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.loadingProgressBarHolder);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        loadingTextView.setLayoutParams(layoutParams);

        return view;
    }

    /**
     * Runs after onViewCreated, so the rows hidden in initializeSignInFragmentType are already
     * hidden when setupSelectorsGTV checks their visibility.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (FenberenApplication.isTVBuild()) {
            setupSelectorsGTV();
        }
    }

    /**
     * Throws ClassCastException if the host does not implement LoginDelegate.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        qLoginDelegate = (LoginDelegate) activity;
    }

    /**
     * Shared by the Done key and the register button, so both pass the same three field values.
     */
    private void doRegister(String email, String password, String promoCode) {
        qLoginDelegate.doRegister(email, password, promoCode);
    }

    /**
     * Registers the message delegate, builds the keyboard and click listeners for the chosen mode,
     * sets the two button labels, and shows or hides each social row according to the build type
     * and Play services.
     */
    private void initializeSignInFragmentType(int signInFragmentType) {
        // Final copy that the anonymous listeners below capture.
        final int signInFragmentTypeFinal = signInFragmentType;
        final AuthActivity authActivity = ((AuthActivity) getActivity());
        // Removed again in onFinishLoginReg or onDetach.
        authActivity.addLoginMessageDelegate(qSubLoginMessageDelegate);
        // Only a host that is also a NavDrawerActivity and has its helper field set passes that
        // helper on as partner program parameters.
        if (authActivity instanceof NavDrawerActivity) {
            NavDrawerActivity fenberen = (NavDrawerActivity) authActivity;
            if (fenberen.mYozioHelper != null) {
                authActivity.getFenberenLoginAndReg().setFenberenPartnerProgramParams(fenberen.mYozioHelper);
            }
        }

        // Only IME_ACTION_DONE is handled and consumed by returning true; other actions return
        // false, so the default editor handling still applies. In sign-in mode Done logs in, and
        // in registration mode Done on either field registers.
        TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                switch (signInFragmentTypeFinal) {
                    case SIGN_IN_FRAGMENT_TYPE_EXISTING_USER:
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            qLoginDelegate.doFenberenLogin(mEmailEditText.getText().toString(), mPasswordEditText.getText().toString());
                            return true;
                        }
                        break;
                    case SIGN_IN_FRAGMENT_TYPE_NEW_USER:
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            doRegister(mEmailEditText.getText().toString(), mPasswordEditText.getText().toString(), mPromoCodeEditText.getText().toString());
                            return true;
                        }
                        break;
                }
                return false;
            }
        };

        mPasswordEditText.setOnEditorActionListener(onEditorActionListener);
        mPromoCodeEditText.setOnEditorActionListener(onEditorActionListener);

        // Both strings are always set by the switch, since the default case throws before they are
        // used.
        String signInTypeStr = "";
        // text of the terms / forgot password button
        String nextStepStr = "";

        switch (signInFragmentType) {
            case SIGN_IN_FRAGMENT_TYPE_EXISTING_USER:
                Logging.logInfoIfEnabled(TAG, "initializeSignInFragmentType :: Initialized fragment as a Sign-In type.", 4);
                signInTypeStr = "Sign In to Fenberen Account";
                nextStepStr = getString(R.string.Login_ForgotPassword);

                //Hide the promo code field from the user.
                mPromoCodeLayout.setVisibility(View.GONE);
                // Hiding the layout is not enough to keep the field from taking focus, so it is
                // also made unfocusable and disabled.
                mPromoCodeEditText.setFocusable(false);
                mPromoCodeEditText.setEnabled(false);
                // With the promo code hidden, the password is the last field, so its keyboard
                // action becomes Done, which the listener above turns into a login.
                mPasswordEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);

                mSignInOrRegOnClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logging.logInfoIfEnabled(SignInCredentialsFragment.TAG, "signInOrRegButtonClicked....performing SIGN-IN operations...", 4);
                        qLoginDelegate.doFenberenLogin(mEmailEditText.getText().toString(), mPasswordEditText.getText().toString());
                    }
                };

                //Populate the email address last used for the login
                SharedPreferences mPrefs = FenberenApplication.Fenberen.getSharedPrefs();
                // Fills in the last saved login email, or an empty string when none is stored.
                mEmailEditText.setText(mPrefs.getString("fenberen_login_email", ""));

                // The reset request uses whatever is in the email field when the button is
                // clicked.
                mSeeTermsOrResetPasswordOnClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logging.logInfoIfEnabled(SignInCredentialsFragment.TAG, "Showing Reset Password dialog", 4);

                        //Call the reset password dialog from parent AuthActivity
                        authActivity.getFenberenLoginAndReg().doResetPassword(mEmailEditText.getText().toString());
                    }
                };
                break;
            case SIGN_IN_FRAGMENT_TYPE_NEW_USER:
                Logging.logInfoIfEnabled(TAG, "initializeSignInFragmentType :: Initialized fragment as a New User type.", 4);
                signInTypeStr = "Create New Fenberen Account";
                nextStepStr = getString(R.string.Settings_TermsAndPrivacy);

                // Reads all three fields when clicked, including the promo code shown in this
                // mode.
                mSignInOrRegOnClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logging.logInfoIfEnabled(SignInCredentialsFragment.TAG, "signInOrRegButtonClicked....performing REGISTRATION operations...", 4);
                        doRegister(mEmailEditText.getText().toString(), mPasswordEditText.getText().toString(), mPromoCodeEditText.getText().toString());
                    }
                };

                // The InfoFragment arguments are nested: an outer bundle holds
                // "fenberenDataBundle", which holds "info" = "terms". The fragment is marked as a
                // sub-fragment and opened through the transaction interface.
                mSeeTermsOrResetPasswordOnClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Logging.logInfoIfEnabled(SignInCredentialsFragment.TAG, "Showing InfoFragment to display the Terms of Use to the user", 4);

                        InfoFragment infoFragment = new InfoFragment();
                        infoFragment.setIsSubFragment(true);

                        Bundle infoFragmentArgs = new Bundle();
                        infoFragmentArgs.putString("info", "terms");

                        Bundle fenberenDialogFragmentArgs = new Bundle();
                        fenberenDialogFragmentArgs.putBundle("fenberenDataBundle", infoFragmentArgs);

                        infoFragment.setArguments(fenberenDialogFragmentArgs);
                        qFenberenDialogFragmentTransactionInterface.runFragmentTransaction(infoFragment, InfoFragment.TAG);
                    }
                };
                break;
            default:
                // Any other value, for example 2, ends setup here before any button label or click
                // listener is set.
                throw new IllegalArgumentException("A sign-in type was not supplied or cannot be recognized");
        }

        ((TextView) mSignInOrRegisterButtonLayout.getChildAt(0)).setText(signInTypeStr);
        // Child 1 of the sign-in row is hidden in both modes.
        mSignInOrRegisterButtonLayout.getChildAt(1).setVisibility(View.GONE);
        ((TextView) mTermsOrForgotPwButtonLayout.getChildAt(0)).setText(nextStepStr);

        //Based on SignInCredentialsFragment creation arguments
        //Set OnClick listeners of the buttons.
        mTermsOrForgotPwButtonLayout.setOnClickListener(mSeeTermsOrResetPasswordOnClickListener);
        // On TV builds the whole Facebook row is hidden. Otherwise a click starts Facebook login
        // with the helper's read permissions.
        if (!FenberenApplication.isTVBuild()) {
            mFbLoginButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logging.logInfoIfEnabled(SignInCredentialsFragment.TAG, "mFbLoginButtonLayout clicked....performing Facebook log-in operations :: TYPE = " + Integer.toString(signInFragmentTypeFinal), 4);
                    qLoginDelegate.doFacebookLogin(FacebookHelper.FB_READ_PERMISSIONS);
                }
            });
        } else {
            ((LinearLayout) mFbLoginButtonLayout.getParent()).setVisibility(View.GONE);
        }

        // The Google row stays only on non-Amazon builds where Play services are available, so an
        // Amazon build never shows it.
        if (!FenberenApplication.isAmazonBuild() && GooglePlusHelper.checkGooglePlayServicesAvailable(getActivity())) {
            mGPlusLoginButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    qLoginDelegate.doGoogleLogin(false);
                }
            });
        } else {
            ((View) mGPlusLoginButtonLayout.getParent()).setVisibility(View.GONE);
        }

        // The Amazon row appears only on Amazon builds; for example, a TV Amazon build shows only
        // the Amazon row of the three.
        if (FenberenApplication.isAmazonBuild()) {
            mAmazonLoginButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    qLoginDelegate.doAmazonLogin();
                }
            });
        } else {
            ((View) mAmazonLoginButtonLayout.getParent()).setVisibility(View.GONE);
        }
        // The main button gets the listener built for the chosen mode.
        mSignInOrRegisterButtonLayout.setOnClickListener(mSignInOrRegOnClickListener);
    }

    /**
     * resIdsTv holds four name and type pairs, resolved with getIdentifier each time focus
     * changes: [0..1] is the focused label background, [2..3] the focused icon, [4..5] the focused
     * icon background, and [6..7] the unfocused icon. Child 0 must be an ImageView and child 2 a
     * TextView. changeColor picks black focused text instead of white. On losing focus, both
     * backgrounds use the color named login_edittexttransparent and the label turns grey_light.
     */
    private void setSocialBtnFocusChangeListenerGTV(final LinearLayout btn, final String[] resIdsTv, final boolean changeColor) {
        // The package name and resources are taken once, when the listener is set up, and used
        // inside it.
        final String pkgName = getActivity().getPackageName();
        final Resources res = getActivity().getResources();
        btn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    btn.getChildAt(2).setBackgroundResource(res.getIdentifier(resIdsTv[0], resIdsTv[1], pkgName));
                    ((TextView) btn.getChildAt(2)).setTextColor(changeColor ? res.getColor(R.color.black) : res.getColor(R.color.white));
                    ((ImageView) btn.getChildAt(0)).setImageResource(res.getIdentifier(resIdsTv[2], resIdsTv[3], pkgName));
                    btn.getChildAt(0).setBackgroundResource(res.getIdentifier(resIdsTv[4], resIdsTv[5], pkgName));

                } else {
                    btn.getChildAt(2).setBackgroundResource(res.getIdentifier("login_edittexttransparent", "color", pkgName));
                    ((TextView) btn.getChildAt(2)).setTextColor(res.getColor(R.color.grey_light));
                    ((ImageView) btn.getChildAt(0)).setImageResource(res.getIdentifier(resIdsTv[6], resIdsTv[7], pkgName));
                    btn.getChildAt(0).setBackgroundResource(res.getIdentifier("login_edittexttransparent", "color", pkgName));
                }
            }
        });
    }

    /**
     * Adds focus styling only to the social rows still visible, and to the sign-in and terms
     * buttons. It then gives initial focus in this order: Amazon, Facebook, Google, otherwise the
     * email field.
     */
    private void setupSelectorsGTV() {

        //Social Login Buttons
        if (((LinearLayout) mFbLoginButtonLayout.getParent()).getVisibility() == View.VISIBLE) {
            String[] resIdsTv = {"fb_buttonbackground", "drawable", "fb_f_selected", "drawable", "fb_buttonbackground", "drawable", "fb_f_unselected", "drawable"};
            setSocialBtnFocusChangeListenerGTV(mFbLoginButtonLayout, resIdsTv, false);
        }

        if (((LinearLayout) mGPlusLoginButtonLayout.getParent()).getVisibility() == View.VISIBLE) {
            String[] resIdsTv = {"brand_color_google_unselected", "color", "google_g_selected", "drawable", "brand_color_google_unselected", "color", "google_g_unselected", "drawable"};
            setSocialBtnFocusChangeListenerGTV(mGPlusLoginButtonLayout, resIdsTv, false);
        }

        if (((LinearLayout) mAmazonLoginButtonLayout.getParent()).getVisibility() == View.VISIBLE) {
            String[] resIdsTv = {"orange_loginWithAmazon", "color", "amazon_a_selected", "drawable", "orange_loginWithAmazon", "color", "amazon_a_unselected", "drawable"};
            // Amazon is the only row that passes true, so its focused label is black.
            setSocialBtnFocusChangeListenerGTV(mAmazonLoginButtonLayout, resIdsTv, true);
        }

        //Sign In Buttons
        View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.setBackgroundColor(getResources().getColor(R.color.blue_focused));
                    ((TextView) ((LinearLayout) v).getChildAt(0)).setTextColor(getResources().getColor(R.color.black));
                } else {
                    v.setBackgroundColor(getResources().getColor(R.color.transparent));
                    ((TextView) ((LinearLayout) v).getChildAt(0)).setTextColor(getResources().getColor(R.color.white));
                }
            }
        };
        mSignInOrRegisterButtonLayout.setOnFocusChangeListener(onFocusChangeListener);

        //Terms/Forgot Password Buttons
        onFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mTermsOrForgotPwButtonLayout.getChildAt(0).setBackgroundColor(getResources().getColor(R.color.blue_focused));
                    ((TextView) ((LinearLayout) v).getChildAt(0)).setTextColor(getResources().getColor(R.color.black));

                } else {
                    mTermsOrForgotPwButtonLayout.getChildAt(0).setBackgroundColor(getResources().getColor(R.color.transparent));
                    ((TextView) ((LinearLayout) v).getChildAt(0)).setTextColor(getResources().getColor(R.color.gray));
                }
            }
        };
        // Focus arrives here through D-pad movement, which the initial focus set below starts.
        mTermsOrForgotPwButtonLayout.setOnFocusChangeListener(onFocusChangeListener);

        //Focus the first visible element. If no social login button is shown,
        //hide the divider next to the social buttons as well.

        //Give focus to Amazon if is available
        if (((View) mAmazonLoginButtonLayout.getParent()).getVisibility() == View.VISIBLE)
            mAmazonLoginButtonLayout.requestFocus();
            //Give focus to facebook if enabled
        else if (((View) mFbLoginButtonLayout.getParent()).getVisibility() == View.VISIBLE)
            mFbLoginButtonLayout.requestFocus();
            //Give focus to google if enabled
        else if (((View) mGPlusLoginButtonLayout.getParent()).getVisibility() == View.VISIBLE)
            mGPlusLoginButtonLayout.requestFocus();
            //Else set focus to the first EditText box
        else {
            ((LinearLayout) mGPlusLoginButtonLayout.getParent().getParent()).getChildAt(2).setVisibility(View.GONE);
            // Reached only when no social row is visible, for example on a TV non-Amazon build
            // without Play services; the grandparent's child 2 next to the social rows was hidden
            // just before.
            mEmailEditText.requestFocus();
        }
    }

    /**
     * Clears the listener fields; initializeSignInFragmentType rebuilds them when a view is
     * created again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mSignInOrRegOnClickListener = null;
        mSeeTermsOrResetPasswordOnClickListener = null;
    }

    /**
     * Removes the delegate before super.onDetach; onFinishLoginReg may already have removed the
     * same instance.
     */
    @Override
    public void onDetach() {
        ((AuthActivity) getActivity()).removeLoginMessageDelegate(qSubLoginMessageDelegate);
        super.onDetach();
    }

    /**
     * The only way to set the interface that the terms button uses in registration mode.
     */
    public void setFragmentTransactionListener(FenberenDialogFragmentTransactionInterface qFenberenDialogFragmentTransactionInterface) {
        this.qFenberenDialogFragmentTransactionInterface = qFenberenDialogFragmentTransactionInterface;
    }
}
