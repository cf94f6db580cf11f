package com.fenberen.auth.tppauth.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrelia.json.UserProfile;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenberen.auth.AuthUtils;
import com.fenberen.auth.tppauth.TPPUserProfile;
import com.fenberen.auth.tppauth.api.TPP;
import com.fenberen.auth.tppauth.interfaces.TPPSignInFragmentInteractionListener;
import com.fenberen.core.AlertFactory;
import com.fenberen.core.R;

/**
 * A Fragment that will collect user credentials for the chosen TPPs
 */
public class TPPSignInFragment extends Fragment implements TPPSignInFragmentInteractionListener {

    // tag for logging
    public static final String TAG = TPPSignInFragment.class.getSimpleName();

    // the fragment initialization parameter keys
    public static final String ARG_PROVIDER = "provider";
    /**
     * Holds isVisible() at save time; onViewCreated reads it to hide the fragment again after
     * recreation.
     */
    public static final String ARG_IS_VISIBLE = "visibility";

    // LISTENER
    private TPPSignInFragmentInteractionListener mListener;

    // the current tpp instance
    private TPP qTpp;

    // while a login is in progress, updates to the tpp are ignored
    private boolean qLockOnTPP = false;

    // loading state views
    protected RelativeLayout qLoadingLayout;
    protected TextView qLoadingTextView;
    protected LinearLayout qLoadingProgressBarHolder;

    // provider branding
    protected SimpleDraweeView qProviderBrandImage;
    protected TextView qProviderHeaderTextView;
    protected LinearLayout qTppSignInButtonLayout;
    private TextView qTppSignInFooterTextView;

    // user input fields
    protected EditText qProviderEmailEditText;
    protected EditText qProviderPasswordEditText;

    //
    // --------------- LIFECYCLE METHODS ---------------
    //

    /**
     * static instance from parcelable TPP object.
     *
     * @return (TPPSignInFragment obj)
     */
    public static TPPSignInFragment newInstance(final TPP provider) {
        TPPSignInFragment fragment = new TPPSignInFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PROVIDER, provider);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * @param activity calling
     */
    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        // the host activity must implement the expected interface
        if (activity instanceof TPPSignInFragmentInteractionListener) {
            mListener = (TPPSignInFragmentInteractionListener) activity;
        }
        else {
            throw new RuntimeException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * init local data sources and controls
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // prefer the saved state, otherwise fall back to the arguments
        if (savedInstanceState != null) {
            // Saved state wins because updateTPP may have replaced the provider after the fragment
            // was created.
            qTpp = savedInstanceState.getParcelable(ARG_PROVIDER);
        }
        else if (getArguments() != null) {
            qTpp = getArguments().getParcelable(ARG_PROVIDER);
        }
    }

    /**
     * Inflate this fragment's XML and pull in the layout references
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_tppsign_in, container, false);

        // initialize all views for the fragment
        qProviderHeaderTextView = (TextView) rootView.findViewById(R.id.login_tpp_header_text_view);
        qProviderBrandImage = (SimpleDraweeView) rootView.findViewById(R.id.login_tpp_brand_image);
        qProviderEmailEditText = (EditText) rootView.findViewById(R.id.login_tpp_user_email_edittext);
        qProviderPasswordEditText = (EditText) rootView.findViewById(R.id.login_tpp_user_pw_edittext);
        qTppSignInButtonLayout = (LinearLayout) rootView.findViewById(R.id.login_tpp_sign_in_layout);
        qTppSignInFooterTextView = (TextView) rootView.findViewById(R.id.login_tpp_footer_text_view);
        qLoadingLayout = (RelativeLayout) rootView.findViewById(R.id.loadingLayout);
        qLoadingTextView = (TextView) rootView.findViewById(R.id.loadingTextView);
        // The header view must be looked up first, because its size sets the loading text size.
        // COMPLEX_UNIT_PX is used since getTextSize() returns pixels.
        qLoadingTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, qProviderHeaderTextView.getTextSize());
        qLoadingProgressBarHolder = (LinearLayout) rootView.findViewById(R.id.loadingProgressBarHolder);

        // a tap of the TPPs button performs the login action
        qTppSignInButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The provider and both fields are read at tap time, so the latest qTpp and typed
                // text are used.
                onTPPLoginRequested(qTpp, new TPPUserProfile(qProviderEmailEditText.getText().toString(), qProviderPasswordEditText.getText().toString()));
            }
        });

        // the keyboard DONE action on the password field triggers the login button
        qProviderPasswordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView textView, final int actionId, final KeyEvent keyEvent) {
                boolean handled = false;
                // Only the DONE action is consumed. Focus moves to the button before the click, so
                // focus leaves the password field, and other actions return false for default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    qTppSignInButtonLayout.requestFocus();
                    qTppSignInButtonLayout.performClick();
                    handled = true;
                }
                return handled;
            }
        });

        // we return the inflated layout with all references set.  The onViewCreated(..) callback allows setup of component customizations
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onHiddenChanged(final boolean hidden) {
        // Showing the fragment again clears both typed fields, unless a login holds the lock.
        super.onHiddenChanged(hidden);

        // restore the default ui when the fragment is shown again, if not locked on a login in progress
        if (!hidden && !qLockOnTPP) {
            // set default ui for this fragment
            setDefaultUI();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Branding is refreshed on every resume from the current qTpp.
        setupTPPUI(qTpp);
    }

    /**
     * handle state changes needed
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(ARG_PROVIDER, qTpp);
        outState.putBoolean(ARG_IS_VISIBLE, isVisible());
    }

    /**
     * Restores the hidden state saved in onSaveInstanceState.
     */
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // hide again if the fragment was not visible when its state was saved
        if (savedInstanceState != null && !savedInstanceState.getBoolean(ARG_IS_VISIBLE)) {
            // Commits the hide again, so a fragment that was hidden when its state was saved comes
            // back hidden.
            FragmentTransaction localFragmentTransaction = getFragmentManager().beginTransaction();
            localFragmentTransaction.hide(this).commit();
        }
    }

    //
    // --------------- INTERFACE METHODS ---------------
    //
    public void onTPPLoginEnd(final TPP tpp) {
        // Only the lock is released here; the views are left as they are.
        qLockOnTPP = false;

    }

    /**
     * An activity should handle user interactions and pass up to the owning parent
     *
     * @param tpp (TPP obj)
     */
    public void onTPPLoginError(final TPP tpp) {
        // turn off locked updates
        qLockOnTPP = false;

        // provide immediate visual update
        qLoadingProgressBarHolder.setVisibility(View.GONE);
        // The loading layout stays visible to show the error text, while the progress bar goes and
        // the button comes back.
        qTppSignInButtonLayout.setVisibility(View.VISIBLE);

        // reset footer UI
        setupFooterUI();

        // set focus to email input
        qProviderEmailEditText.requestFocus();

        // handle any failed login attempts

        String errCode = tpp.getTppAuthResponse().getAuthResponseErrorCode();
        // Reads as the retry message, a blank line, then the error label and code; the auth
        // response must be present.
        qLoadingTextView.setText(getString(R.string.Login_ErrorLoggingInRetry) + "\n\n" + getString(R.string.General_Error) + " " + errCode);
    }

    /**
     * An activity should handle user interactions and pass up to the owning parent
     *
     * @param tpp (TPP obj)
     */
    public void onTPPLoginRequested(final TPP tpp, final TPPUserProfile tppUserProfile) {
        // set values and pass on if credentials pass validation
        tpp.setTppUserProfile(tppUserProfile);

        // get username
        final String userName = tppUserProfile.getUserName();

        // validate username
        String[] reportAndReason = new AuthUtils(getActivity().getApplicationContext()).validateUserName(userName, "^(?![_.])(?!.*[_.]{2})[a-zA-Z0-9._@+-]+(?<![_.])$");

        // update ui for invalid processing
        if (!AuthUtils.checkAuthUtilsReportValid(reportAndReason)) {
            // alert on validation failure
            new AlertFactory().alert(getActivity(), getString(R.string.General_Sorry), reportAndReason[1]);

            // edit check email
            qProviderEmailEditText.requestFocus();
            // The profile has already been stored on the tpp even though validation failed, and
            // the lock stays off.
            return;
        }
        else {
            // provide immediate visual update
            qTppSignInButtonLayout.setVisibility(View.GONE);
            // The footer is hidden while loading; setupFooterUI shows it again on error for
            // guests.
            qTppSignInFooterTextView.setVisibility(View.GONE);
            qLoadingLayout.setVisibility(View.VISIBLE);
            qLoadingProgressBarHolder.setVisibility(View.VISIBLE);
            // The lock is set after this and before the listener call, so a result callback
            // delivered synchronously still clears it.
            qLoadingTextView.setText(getString(R.string.General_Authenticating) + getString(R.string.General_Ellipsis));

            // lock UI to tpp
            qLockOnTPP = true;

            // notify parent of event if valid
            mListener.onTPPLoginRequested(tpp, tppUserProfile);
        }
    }

    /**
     * Notify HostActivity of the success
     *
     * @param tpp (TPP obj)
     */
    public void onTPPLoginSuccess(final TPP tpp) {
        // turn off locked updates
        qLockOnTPP = false;

        // show the success message
        qLoadingTextView.setText(getString(R.string.General_Success) + "!\n" + getString(R.string.ConcertBrowse_LoadingContent));
    }

    //
    // --------------- UI SETUP METHODS ---------------
    //

    /**
     * A private method which sets up the footer message and its visibility
     */
    private void setupFooterUI() {
        // update user info
        int footerUIState = View.VISIBLE;

        // handle the footer visibility and display of links
        if (!UserProfile.isGuest()) {
            // hide the footer if user is not a guest user
            footerUIState = View.GONE;
        }
        else {
            // set these values
            final String fenbeRenAppName = getString(R.string.app_name);
            // Reads the field qTpp, so it needs a provider set. The footer text is filled only for
            // guests, naming the provider and the app.
            final String message = getString(R.string.tpp_sign_in_fenberen_account_message, qTpp.getName(), fenbeRenAppName);
            qTppSignInFooterTextView.setText(message);
        }

        // update
        if (qTppSignInFooterTextView.getVisibility() != footerUIState) {
            // Visibility is set only when it changes.
            qTppSignInFooterTextView.setVisibility(footerUIState);
        }
    }

    /**
     * A private method which performs the ui setup
     *
     * @param tpp (TPP)
     */
    private void setupTPPUI(final TPP tpp) {
        // A null provider leaves the branding from the previous provider on screen.
        if (tpp != null) {
            // update ui elements for selected TPP
            qProviderBrandImage.setImageURI(Uri.parse(tpp.getImageURL()));
            qProviderHeaderTextView.setText(getString(R.string.tpp_sign_in_desc, tpp.getName()));
            qProviderEmailEditText.setHint(qTpp.getName() + " " + getString(R.string.Login_EmailAddress));

            // setup footer ui
            setupFooterUI();
        }
    }

    //
    // --------------- HELPER METHODS ---------------
    //

    /**
     * A method which will determine which input on this fragment should be given focus
     */
    public void focusFirstEmptyActionableItem() {
        // Focus goes to the first empty field, email then password, and otherwise to the sign-in
        // button. The keyboard is requested only for text fields, and SHOW_IMPLICIT is a request
        // the system may ignore.
        View viewRequestingFocus = null;
        // Determine if an entry is present for email address

        // If email is empty then set focus to it
        if (TextUtils.isEmpty(qProviderEmailEditText.getText())) {
            viewRequestingFocus = qProviderEmailEditText;
        }
        // else we know there is an entry for email so no just check if password param is empty
        else if (TextUtils.isEmpty(qProviderPasswordEditText.getText())) {
            viewRequestingFocus = qProviderPasswordEditText;
        }
        // if all is good then set focus to the sign in button
        else {
            viewRequestingFocus = qTppSignInButtonLayout;
        }
        // if we have a requester the set focus to it
        if (viewRequestingFocus != null) {
            viewRequestingFocus.requestFocus();
            if (viewRequestingFocus instanceof EditText) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.showSoftInput(viewRequestingFocus, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    /**
     * A method for setting the default UI for this fragment, displaying the input form
     */
    public void setDefaultUI() {
        // defensive guard
        if (getView() != null) {
            // perform UI update
            qTppSignInButtonLayout.setVisibility(View.VISIBLE);
            // This runs only while a view exists, because the view fields are set in onCreateView.
            qLoadingLayout.setVisibility(View.GONE);

            // reset form fields
            qProviderEmailEditText.setText("");
            qProviderPasswordEditText.setText("");

            // setup footer ui
            setupFooterUI();
        }
    }

    public void setNextFocusLeft(int cacheId) {
        // cacheId is a view id; pressing left from any of the three controls moves focus to it.
        qProviderEmailEditText.setNextFocusLeftId(cacheId);
        qProviderPasswordEditText.setNextFocusLeftId(cacheId);
        qTppSignInButtonLayout.setNextFocusLeftId(cacheId);
    }

    /**
     * A public method which will update the fragment's underlying TPP data source
     */
    public void updateTPP(final TPP tpp) {
        // only update if not locked on current tpp
        if (!qLockOnTPP) {
            // While locked the new provider is dropped, not queued, so the provider being signed
            // into stays fixed until a login result clears the lock.
            qTpp = tpp;
            setupTPPUI(tpp);
        }
        else {
            Log.w(TAG, "updateTPP()NOT UPDATING...CURRENTLY LOCKED TO UPDATES!!!");
        }
    }
}
