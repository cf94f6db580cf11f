// Stand-in for the Google Play In-app Billing v3 helper classes (IabHelper and friends over the
// Play Store billing service), a billing service that cannot be reached here: only the members this
// app calls, written from its callers. The outcome of a billing operation: a response code
// (0 = OK) and a message.
package com.fenberen.billing.google.v3.util;

public class IabResult {
	private final int mResponse;
	private final String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message + " (response: " + response + ")";
	}

	public int getResponse() {
		return mResponse;
	}

	public String getMessage() {
		return mMessage;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + mMessage;
	}
}
