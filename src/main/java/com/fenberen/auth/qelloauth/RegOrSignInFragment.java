package com.fenberen.auth.qelloauth;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenberen.core.FenberenApplication;
import com.fenberen.core.R;
import com.fenberen.utils.Logging;

public class RegOrSignInFragment extends Fragment {
    public static final String TAG = RegOrSignInFragment.class.getSimpleName();

    private LoginDialogFragment.OnFragmentSelectedCallback mOnFragmentSelectedCallback;

    private LinearLayout mSignInButton;
    private LinearLayout mNewUserButton;


    public RegOrSignInFragment() {
        // Required empty public constructor
    }

    /**
     * OnClickListener for the "Sign In" and "New? Try All-Access for Free" buttons in the
     * Login flow. Notifies the callback which of the two buttons was selected.
     */
    private View.OnClickListener mRegOrSignInEventListener = new View.OnClickListener() {
        final String tag = "mLoginEventListener :: ";

        @Override
        public void onClick(View view) {
            // Both buttons share this listener, so any view other than the Sign In button counts
            // as the New User button.
            if (view.getId() == mSignInButton.getId()) {
                Logging.logInfoIfEnabled(TAG, tag + "Selected **Sign In** button", 4);
                // setEventListener must be called before a click arrives, or this call throws a
                // NullPointerException.
                mOnFragmentSelectedCallback.onSignInSelected();
            } else {
                Logging.logInfoIfEnabled(TAG, tag + "Selected **New? Try All-Access for Free** button", 4);
                mOnFragmentSelectedCallback.onNewUserSelected();
            }
        }
    };

    /**
     * This method sets up the OnFocusChangeListeners for the Login and New User buttons.
     * These OnFocusChangeListeners repaint the LinearLayout buttons when they gain or lose
     * focus, which allows the End User to navigate the Login dialog on a TV.
     * <p/>
     * Also this method gives the Sign In button the initial focus and paints it as focused.
     */
    private void setupSelectorsGTV() {
        View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocused) {
                if (isFocused) {
                    view.setBackgroundColor(RegOrSignInFragment.this.getResources().getColor(R.color.blue_focused));
                    ((TextView) ((LinearLayout) view).getChildAt(0)).setTextColor(getResources().getColor(R.color.black));
                } else {
                    view.setBackgroundColor(getResources().getColor(R.color.transparent));
                    ((TextView) ((LinearLayout) view).getChildAt(0)).setTextColor(getResources().getColor(R.color.white));
                }
            }
        };

        mSignInButton.setOnFocusChangeListener(onFocusChangeListener);
        mNewUserButton.setOnFocusChangeListener(onFocusChangeListener);

        // A view that is not focusable ignores requestFocus, so this must come before it.
        mSignInButton.setFocusable(true);
        mSignInButton.setSelected(true);
        // The focused look is painted by hand because the listener only fires on a focus change,
        // and none comes if the button already holds focus.
        mSignInButton.setBackgroundColor(getResources().getColor(R.color.blue_focused));
        ((TextView) mSignInButton.getChildAt(0)).setTextColor(getResources().getColor(R.color.black));
        mSignInButton.requestFocus();
    }

    /**
     * Standard life cycle event of a Fragment.
     *
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mSignInButton.setOnClickListener(mRegOrSignInEventListener);
        mNewUserButton.setOnClickListener(mRegOrSignInEventListener);

        // This runs on every onActivityCreated, including when savedInstanceState is present.
        if (FenberenApplication.isTVBuild()) {
            setupSelectorsGTV();
        }
    }

    /**
     * Life cycle event where the Sign In and New User buttons are inflated and looked up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the Registration or Login buttons view
        View view = inflater.inflate(
                R.layout.fragment_reg_or_sign_in, container, false);

        // The buttons are looked up here because onActivityCreated runs after onCreateView and
        // uses them.
        mSignInButton = (LinearLayout) view.findViewById(R.id.login_dialog_button_sign_in);
        mNewUserButton = (LinearLayout) view.findViewById(R.id.login_dialog_button_new_user);

        return view;
    }

    /**
     * Method that allows the "containing Fragment" or Activity to set itself as the EventListener
     * for this Fragment.
     *
     * @param onFragmentSelectedCallback The callback method to use for event notifications.
     */
    public void setEventListener(LoginDialogFragment.OnFragmentSelectedCallback onFragmentSelectedCallback) {
        // Replaces any earlier callback; passing null leaves clicks with nothing to notify.
        this.mOnFragmentSelectedCallback = onFragmentSelectedCallback;
    }

}
