// Stand-in for the Google Play In-app Billing v3 helper classes (IabHelper and friends over the
// Play Store billing service), a billing service that cannot be reached here: only the members this
// app calls, written from its callers. Billing is never available: setup reports
// BILLING_UNAVAILABLE, subscriptions are not supported, an inventory query answers that failure
// with an empty inventory, and a purchase flow ends at once with that failure and no purchase.
// Nothing is ever bought.
package com.fenberen.billing.google.v3.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;

public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final String RESPONSE_CODE = "RESPONSE_CODE";

	private static final String TAG = "IabHelper";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mDebugLog;
	private boolean mDisposed;

	public IabHelper(Context context, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	private IabResult unavailable() {
		return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.");
	}

	/** Answers (on the main thread, as the real helper does) that billing is unavailable. */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		post(new Runnable() {
			@Override
			public void run() {
				listener.onIabSetupFinished(unavailable());
			}
		});
	}

	public boolean subscriptionsSupported() {
		return false;
	}

	public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
			final OnIabPurchaseFinishedListener listener, String extraData) {
		if (mDebugLog) {
			Log.d(TAG, "launchPurchaseFlow :: billing unavailable, no purchase of " + sku);
		}
		post(new Runnable() {
			@Override
			public void run() {
				listener.onIabPurchaseFinished(unavailable(), null);
			}
		});
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		queryInventoryAsync(true, null, listener);
	}

	public void queryInventoryAsync(boolean querySkuDetails, QueryInventoryFinishedListener listener) {
		queryInventoryAsync(querySkuDetails, null, listener);
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, final QueryInventoryFinishedListener listener) {
		post(new Runnable() {
			@Override
			public void run() {
				listener.onQueryInventoryFinished(unavailable(), new Inventory());
			}
		});
	}

	/** The response code a billing activity put in its result (missing means OK). */
	public int getResponseCodeFromIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		Object code = extras == null ? null : extras.get(RESPONSE_CODE);
		if (code instanceof Number) {
			return ((Number) code).intValue();
		}
		return BILLING_RESPONSE_RESULT_OK;
	}

	/** @return whether the result belonged to a purchase flow of this helper: never, none is started. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	/** After this, no more answers are delivered. */
	public void dispose() {
		mDisposed = true;
		mHandler.removeCallbacksAndMessages(null);
	}

	private void post(final Runnable answer) {
		if (mDisposed) {
			return;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mDisposed) {
					answer.run();
				}
			}
		});
	}
}
