package com.fenberen.handheld.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fenberen.core.AnalyticsUtils;
import com.fenberen.core.FenberenApplication;
import com.fenberen.core.R;
import com.fenberen.utils.Logging;

import java.util.LinkedList;

/**
 * Super class for all of the custom native Android dialog fragments
 */
public abstract class FenberenDialogFragment extends DialogFragment implements FenberenDialogFragmentTransactionInterface {

    public static final String TAG = FenberenDialogFragment.class.getSimpleName();

    public static final String DIALOG_FRAGMENT_STYLE_TYPE = "type";
    public static final String DIALOG_FRAGMENT_THEME = "theme";
    public static final String DIALOG_FRAGMENT_REDIRECT = "redirect";

    /**
     * Holds the commit ids returned for each child transaction, one per entry on the child back
     * stack. Only its size is read in this class, so it stands for the stack depth.
     */
    private LinkedList<Integer> activeFragmentsList;

    /**
     * Sets the height of the main content view frame that houses the children fragments
     * @param configuration is the current device configuration
     */
    private void setContentFrameHeight(Configuration configuration) {
        // May run from onConfigurationChanged before the view exists, or with a layout that lacks
        // the content frame; either case leaves the height alone.
        if (getView() != null && getView().findViewById(R.id.dialog_fragment_content_frame) != null) {
            float loginDialogFragmentHeight = getResources().getDimension(R.dimen.login_dialog_fragment_height);

            // Landscape fills the parent instead of using the fixed dimension. MATCH_PARENT is -1,
            // and the int cast keeps it as -1.
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                loginDialogFragmentHeight = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            getView().findViewById(R.id.dialog_fragment_content_frame).getLayoutParams().height = (int) loginDialogFragmentHeight;
        }
    }

    /**
     * Set the custom style and custom theme for this dialog fragment to display.  Allows
     * for removal of title header and changes to the look of the dialog background
     * @param fragmentStyleType is the style (STYLE_NORMAL, STYLE_NO_TITLE, STYLE_NO_FRAME, STYLE_NO_INPUT) used to load the custom Dialog Fragment
     * @param dialogFragmentTheme is the resource id of the theme to apply when the Dialog Fragment loads
     */
    private void setDialogFragmentStyleAndTheme(int fragmentStyleType, int dialogFragmentTheme) {
        // A theme id of 0 means none was supplied, so the default dialog style stays.
        if (dialogFragmentTheme != 0) {
            Logging.logInfoIfEnabled(TAG, "setDialogFragmentStyleAndTheme :: Setting dialog style. fragmentStyleType = " + Integer.toString(fragmentStyleType) + " / theme = " + Integer.toString(dialogFragmentTheme), Log.INFO);
            setStyle(fragmentStyleType, dialogFragmentTheme);
        } else {
            Logging.logInfoIfEnabled(TAG, "setDialogFragmentStyleAndTheme :: Not setting DialogFragment style.  The dialogFragmentTheme is 0!", Log.WARN);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The key listener is attached to each new dialog, including when the fragment is restored
        // from saved state.
        if (getDialog() != null) {
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                String tag = "Dialog.OnKeyListener :: ";

                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    Logging.logInfoIfEnabled(TAG, tag + "OnKey keyCode == " + Integer.toString(keyCode) + " keyEvent = " + keyEvent.toString(), Log.INFO);
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            // Back pops one child fragment only while more than one is stacked.
                            // With a single child it falls through to return false, so the dialog
                            // handles back itself. Which list element is removed does not matter,
                            // since only the count is used.
                            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && activeFragmentsList.size() > 1) {
                                activeFragmentsList.remove(activeFragmentsList.getFirst());
                                getChildFragmentManager().popBackStack();
                                return true;
                            }
                            break;

                        case KeyEvent.KEYCODE_BUTTON_A:
                            // On TV builds the A button clicks the focused view. An EditText is
                            // left to default handling so it can take input.
                            if (FenberenApplication.isTVBuild() && getView() != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                                View currentView = getView().findFocus();
                                if (currentView != null) {
                                    if (currentView instanceof EditText) {
                                        break;
                                    } else {
                                        currentView.performClick();
                                        return true;
                                    }
                                }
                            }
                            break;

                        default:
                            // Unhandled keys return false so the dialog keeps its normal key
                            // behaviour.
                            return false;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setContentFrameHeight(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activeFragmentsList = new LinkedList<>();
        for (int i = 0; i < getChildFragmentManager().getBackStackEntryCount(); i++) {
            activeFragmentsList.add(getChildFragmentManager().getBackStackEntryAt(i).getId());
        }
        // getInt returns 0 for missing keys, so a missing type or theme skips styling.
        // DialogFragment.STYLE_NORMAL is also 0 and is therefore treated as missing.
        if (getArguments() == null || getArguments().getInt(DIALOG_FRAGMENT_STYLE_TYPE) == 0 || getArguments().getInt(DIALOG_FRAGMENT_THEME) == 0) {
            Logging.logInfoIfEnabled(TAG, "onCreate :: Not setting custom style on this dialog fragment.  No arguments found!", Log.WARN);
            return;
        }
        setDialogFragmentStyleAndTheme(getArguments().getInt(DIALOG_FRAGMENT_STYLE_TYPE), getArguments().getInt(DIALOG_FRAGMENT_THEME));
    }

    /*
    Fade animation on TV builds, slide animation on all other devices
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            dialog.getWindow().getAttributes().windowAnimations = (FenberenApplication.isTVBuild() ? R.style.FadeInAndOutDialogAnimation : R.style.LoginDialogAnimation);
        }

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialogfragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Applies the initial height from the current configuration. Later changes arrive through
        // onConfigurationChanged.
        setContentFrameHeight(this.getResources().getConfiguration());
    }

    /**
     * Run a fragment transaction using the passed in fragment and intended tag
     * @param newFragment is the new fragment to display
     * @param fragmentTag is the tag associated with the new fragment transaction to do
     */
    @Override
    public void runFragmentTransaction(Fragment newFragment, String fragmentTag) {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // The first child is added without animation. Later ones replace it with slide animations,
        // and the last two animations play when the stack is popped.
        if (activeFragmentsList.size() == 0) {
            fragmentTransaction.add(R.id.dialog_fragment_content_frame, newFragment, fragmentTag);
        } else {
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
            fragmentTransaction.replace(R.id.dialog_fragment_content_frame, newFragment, fragmentTag);
        }
        // Every transaction, including the first, goes on the back stack. The back handler keeps
        // at least one entry so the content frame is not emptied.
        fragmentTransaction.addToBackStack(Integer.toString(newFragment.getId()));
        // With addToBackStack, commit returns the back stack entry id, which is what the list
        // counts.
        activeFragmentsList.add(fragmentTransaction.commit());
    }

    /**
     * Track an activity event from a fragment
     * @param eventCategory is the category for the analytics event
     * @param eventAction is the action for the analytics event
     * @param eventLabel is the label for the analytics event
     * @param eventValue is the value for the analytics event
     */
    public void trackActivityEvent(String eventCategory, String eventAction, String eventLabel, int eventValue) {
        AnalyticsUtils.getInstance(this).trackEvent(eventCategory, eventAction, eventLabel, eventValue);
    }

    /**
	 * Track an activity view from a fragment
	 *
	 * @param title is title for this analytics event
	 */
	public void trackActivityView(String title) {
        AnalyticsUtils.getInstance(this, FenberenApplication.getGoogleAnalyticsUACode(this)).trackPageView(title);
	}
}
