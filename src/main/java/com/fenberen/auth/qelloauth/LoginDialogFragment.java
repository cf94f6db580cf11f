/*
 * Dialog that hosts one child fragment, picked from its arguments on first creation: either a
 * register-or-sign-in chooser or the sign-in credentials screen directly. The chooser reports its
 * choice through OnFragmentSelectedCallback, which swaps in a credentials fragment. On dismissal,
 * if the profile still has no token, the stored login data is reset and the host Activity is asked
 * to start login again. The host must therefore be an AuthActivity.
 */
package com.fenberen.auth.qelloauth;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.fenberen.core.FenberenApplication;
import com.fenberen.handheld.fragments.FenberenDialogFragment;
import com.fenberen.utils.Logging;

public class LoginDialogFragment extends FenberenDialogFragment {

    /**
     * Values stored under LOGIN_DIALOG_FRAGMENT_TYPE.
     */
    public static final int FRAGMENT_REG_OR_SIGN_IN = 0;
    public static final int FRAGMENT_SIGN_IN = 1;

    public static final String LOGIN_DIALOG_FRAGMENT_TYPE = "TYPE";
    public static final String TAG = LoginDialogFragment.class.getSimpleName();
    /**
     * Both methods configure the same SignInCredentialsFragment and Bundle instance, created once
     * with this callback. Only onNewUserSelected sets this dialog as the fragment's transaction
     * listener.
     */
    private OnFragmentSelectedCallback mOnFragmentSelectedCallback = new OnFragmentSelectedCallback() {
        private final String tag = OnFragmentSelectedCallback.class.getSimpleName();
        SignInCredentialsFragment nextFragment = new SignInCredentialsFragment();
        Bundle args = new Bundle();

        @Override
        public void onNewUserSelected() {
            Logging.logInfoIfEnabled(TAG, tag + "Selected **New? Try All-Access for Free** button", 4);
            args.putInt(LOGIN_DIALOG_FRAGMENT_TYPE, LoginDialogFragment.FRAGMENT_SIGN_IN);
            nextFragment.setArguments(args);
            nextFragment.setFragmentTransactionListener(LoginDialogFragment.this);
            runFragmentTransaction(nextFragment, SignInCredentialsFragment.TAG);
        }

        @Override
        public void onSignInSelected() {
            Logging.logInfoIfEnabled(TAG, tag + "Selected **Sign In** button", 4);
            args.putInt(LOGIN_DIALOG_FRAGMENT_TYPE, FRAGMENT_REG_OR_SIGN_IN);
            nextFragment.setArguments(args);
            runFragmentTransaction(nextFragment, SignInCredentialsFragment.TAG);
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState == null) {

            Fragment fragmentToBeInserted;
            String fragmentTag;
            // Missing arguments or type 0 give the chooser. Any other type, such as
            // FRAGMENT_SIGN_IN, gives a credentials fragment whose own type is always 0. For
            // example, AuthActivity passing guestLoginType 0 shows the chooser.
            if (getArguments() != null && getArguments().getInt(LOGIN_DIALOG_FRAGMENT_TYPE) != FRAGMENT_REG_OR_SIGN_IN) {
                fragmentToBeInserted = new SignInCredentialsFragment();
                Bundle forceSignInFragmentArgs = new Bundle();
                forceSignInFragmentArgs.putInt(LOGIN_DIALOG_FRAGMENT_TYPE, 0);
                fragmentToBeInserted.setArguments(forceSignInFragmentArgs);
                fragmentTag = SignInCredentialsFragment.TAG;
            } else {
                fragmentToBeInserted = new RegOrSignInFragment();
                ((RegOrSignInFragment) fragmentToBeInserted).setEventListener(this.mOnFragmentSelectedCallback);
                fragmentTag = RegOrSignInFragment.TAG;
            }
            runFragmentTransaction(fragmentToBeInserted, fragmentTag);
        } else {
            // A restored chooser has lost its callback, which is not saved with it.
            Fragment chooser = getChildFragmentManager().findFragmentByTag(RegOrSignInFragment.TAG);
            if (chooser instanceof RegOrSignInFragment)
                ((RegOrSignInFragment) chooser).setEventListener(mOnFragmentSelectedCallback);
        }
    }

    /**
     * The profile token is checked only while attached to an Activity. A null token triggers a
     * data reset and initiateLogin on the host.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getActivity() != null) {
            // tell the calling Activity to run a Login Reinitialize, if it hasn't already been run
            AuthActivity calledActivityInstance = (AuthActivity) getActivity();

            if (FenberenApplication.Fenberen.getProfile().getToken() == null) {
                Logging.logInfoIfEnabled(TAG, "onDismiss :: Re-Initiating login.  The current session doesn't have a Fenberen token!", 4);
                calledActivityInstance.getFenberenLoginAndReg().doSharedPrefLoginDataReset(true);
                calledActivityInstance.initiateLogin();
            } else {
                Logging.logInfoIfEnabled(TAG, "onDismiss :: Not initiating login.  The user already has a Fenberen token", 4);
            }
        }
    }

    // Events Interface for accommodating Activities to receive information from Fragment appropriately
    public interface OnFragmentSelectedCallback {
        public void onSignInSelected();

        public void onNewUserSelected();
    }
}
