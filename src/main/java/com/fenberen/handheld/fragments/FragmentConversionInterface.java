package com.fenberen.handheld.fragments;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

/**
 * The activity events that FenberenActivity hands to the fragment on screen
 * (FenberenActivity.mFragmentConversionInterfaceListener). The boolean ones return whether the
 * fragment handled the event.
 */
public interface FragmentConversionInterface {
	boolean fragmentConversionOnSearchRequested();

	void fragmentConversionUpdateUI(boolean userIsSubscribed);

	boolean fragmentConversionGoBackToSubscriptionAfterLogin();

	boolean fragmentConversionReinitializeBilling();

	void fragmentConversionOnActivityResult(int requestCode, int resultCode, Intent data);

	boolean fragmentConversionOnSearchQueryTextFocusChanged(boolean hasFocus);

	void fragmentConversionOnNewIntent(Intent intent);

	boolean fragmentConversionOnKeyDown(int keyCode, KeyEvent event);

	boolean fragmentConversionDoSubscribe(View view, Fragment fragment, String tag);
}
