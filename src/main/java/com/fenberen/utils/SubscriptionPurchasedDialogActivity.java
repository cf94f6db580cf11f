package com.fenberen.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.fenberen.core.R;

/**
 * Thanks the user once a subscription has been activated (started after a purchase has been
 * confirmed by the API). It is see-through and only shows the message; closing it ends it.
 */
public class SubscriptionPurchasedDialogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.General_Subscription))
				.setMessage(getString(R.string.General_SubscriptionActivatedAllAccess))
				.setPositiveButton(getString(R.string.General_OK), null)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						finish();
					}
				})
				.show();
	}
}
