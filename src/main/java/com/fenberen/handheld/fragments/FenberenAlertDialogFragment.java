package com.fenberen.handheld.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * This is a implementation of a 2 button DialogFragment... like AlertDialogFragment with centralized display
 * behavior in Fenberen.
 * 
 * 
 */
public class FenberenAlertDialogFragment extends FenberenDialogFragment {

	public static final String TAG = FenberenAlertDialogFragment.class.getSimpleName();
	
	// Argument keys for the dialog contents
    public static final String ARG_DIALOG_TITLE = "dialogTitle";
    public static final String ARG_DIALOG_MESSAGE = "dialogMessage";
    public static final String ARG_DIALOG_BUTTON_POSITIVE_TEXT = "dialogButtonPositiveText";
    public static final String ARG_DIALOG_BUTTON_NEGATIVE_TEXT = "dialogButtonNegativeText";
    /**
     * The listener travels in the arguments Bundle, which is why AlertDialogFragmentClickListener
     * must be Parcelable.
     */
    public static final String ARG_DIALOG_CLICK_LISTENER = "dialogClickListener";

    
    private AlertDialogFragmentClickListener qCallerClickListener;
	
    /**
     * Static factory method to allow instantiation with arguments
     * 
     * @param dialogTitle
     * @param dialogText
     * @param dialogPositiveButtonText
     * @param dialogNegativeButtonText
     * @param dialogFragmentClickListener
     * @return
     */
	public static FenberenAlertDialogFragment newInstance(String dialogTitle, String dialogText, String dialogPositiveButtonText, @Nullable String dialogNegativeButtonText, @Nullable AlertDialogFragmentClickListener dialogFragmentClickListener) {
	    FenberenAlertDialogFragment alertDialogFragment = new FenberenAlertDialogFragment();
	    Bundle args = new Bundle();
	    args.putString(ARG_DIALOG_TITLE, dialogTitle);
	    args.putString(ARG_DIALOG_MESSAGE, dialogText);
	    args.putString(ARG_DIALOG_BUTTON_POSITIVE_TEXT, dialogPositiveButtonText);
	    // putString stores the key even when the text is null, so containsKey in onCreateDialog is
	    // true for every instance built here.
	    args.putString(ARG_DIALOG_BUTTON_NEGATIVE_TEXT, dialogNegativeButtonText);
	    args.putParcelable(ARG_DIALOG_CLICK_LISTENER, dialogFragmentClickListener);
	    alertDialogFragment.setArguments(args);
	    return alertDialogFragment;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// getArguments() is null unless arguments were set, as newInstance does. In that case this
		// line throws.
		Bundle dialogArgs = getArguments();
		qCallerClickListener = dialogArgs.getParcelable(ARG_DIALOG_CLICK_LISTENER);  // Leave it possibly NULL and handle it if so
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// No view exists yet at this point, so this returns null and the dialog from
		// onCreateDialog supplies the whole UI.
		return getView();
	}
	
   /**
    * Builds the alert dialog; button clicks go to the caller's click listener
    * 
    */  
	@Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle dialogArgs = this.getArguments();
		AlertDialog fenberenAlertDialog = new AlertDialog.Builder(getActivity()).setTitle(dialogArgs.getString(ARG_DIALOG_TITLE)).setMessage(dialogArgs.getString(ARG_DIALOG_MESSAGE)).setPositiveButton(dialogArgs.getString(ARG_DIALOG_BUTTON_POSITIVE_TEXT), new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Without a caller listener, a tap just dismisses the fragment.
				if(qCallerClickListener != null ) qCallerClickListener.onClick(dialog, which);
				else FenberenAlertDialogFragment.this.dismiss();
			}
		}).create();
		// Both buttons go to the same listener, which tells them apart by which (BUTTON_POSITIVE
		// or BUTTON_NEGATIVE).
		if(dialogArgs.containsKey(ARG_DIALOG_BUTTON_NEGATIVE_TEXT)) fenberenAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, dialogArgs.getString(ARG_DIALOG_BUTTON_NEGATIVE_TEXT), new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(qCallerClickListener != null ) qCallerClickListener.onClick(dialog, which);
				else FenberenAlertDialogFragment.this.dismiss();
			}
		});
		
	    return fenberenAlertDialog;
    }
	
	/**
	 * Implementations must be Parcelable so they can be stored in the fragment arguments and
	 * restored in onCreate.
	 */
	public interface AlertDialogFragmentClickListener extends DialogInterface.OnClickListener, Parcelable{

		/**
		 * This method will be invoked when a button in the dialog is clicked.
		 *
		 * @param dialog the dialog that received the click
		 * @param which the button that was clicked (e.g. BUTTON1) or the position
		 *
		 */
		@Override
		public abstract void onClick(DialogInterface dialog, int which);
	}
}
