package com.fenberen.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds and shows the application's plain alert dialogs. The last dialog shown (or the one made
 * by the Context constructor) is kept in {@link #alertDialog}.
 */
public class AlertFactory {

	protected AlertDialog alertDialog;

	public AlertFactory() {
	}

	/**
	 * Makes an (unshown) dialog at once, so that {@link #getAlertDialog()} is never null.
	 */
	public AlertFactory(Context context) {
		alertDialog = new AlertDialog.Builder(context).create();
	}

	public AlertDialog getAlertDialog() {
		return alertDialog;
	}

	/** A message with an OK button that closes it. */
	public void alert(Context context, String title, String message) {
		alert(context, title, message, null);
	}

	/** A message with an OK button; okListener (if any) is told of the click. */
	public void alert(Context context, String title, String message, DialogInterface.OnClickListener okListener) {
		show(new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(context.getString(R.string.General_OK), okListener));
	}

	/** Tells that the network is not reachable. */
	public void alertNetwork(Context context) {
		alert(context, context.getString(R.string.General_Sorry), context.getString(R.string.General_NetworkError));
	}

	/**
	 * A question with two buttons; optionListener gets BUTTON_POSITIVE for the first option and
	 * BUTTON_NEGATIVE for the second.
	 */
	public void alertWithOptions(Context context, String title, String message, String firstOption, String secondOption,
			DialogInterface.OnClickListener optionListener) {
		show(new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(firstOption, optionListener).setNegativeButton(secondOption, optionListener));
	}

	/** As {@link #alertWithOptions}, with a third button that gives BUTTON_NEUTRAL. */
	public void alertWithButtonNeutralOption(Context context, String title, String message, String firstOption,
			String secondOption, String neutralOption, DialogInterface.OnClickListener optionListener) {
		show(new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(firstOption, optionListener).setNegativeButton(secondOption, optionListener)
				.setNeutralButton(neutralOption, optionListener));
	}

	/**
	 * Lets the user pick one of the subscription (billing) choices: itemListener gets the index of
	 * the choice picked, buttonListener BUTTON_POSITIVE (OK) or BUTTON_NEGATIVE (Cancel). A dialog
	 * cannot show a message and a list together, so the message goes under the title.
	 */
	public static AlertDialog CHOOSE_SUBSCRIPTION_ALERT(Context context, String title, String message, CharSequence[] choices,
			DialogInterface.OnClickListener itemListener, DialogInterface.OnClickListener buttonListener) {
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title + "\n" + message)
				.setSingleChoiceItems(choices, -1, itemListener)
				.setPositiveButton(context.getString(R.string.General_OK), buttonListener)
				.setNegativeButton(context.getString(R.string.General_Cancel), buttonListener).create();
		dialog.show();
		return dialog;
	}

	private void show(AlertDialog.Builder builder) {
		alertDialog = builder.create();
		alertDialog.show();
	}
}
