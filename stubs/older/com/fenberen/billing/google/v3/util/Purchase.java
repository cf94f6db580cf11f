// Stand-in for the Google Play In-app Billing v3 helper classes (IabHelper and friends over the
// Play Store billing service), a billing service that cannot be reached here: only the members this
// app calls, written from its callers. One purchase as the store reports it (its JSON and
// signature); this stand-in never makes one.
package com.fenberen.billing.google.v3.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
	private final String mItemType;
	private final String mOriginalJson;
	private final String mSignature;
	private final JSONObject mJson;

	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		mItemType = itemType;
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
		mJson = new JSONObject(jsonPurchaseInfo);
	}

	public String getItemType() {
		return mItemType;
	}

	public String getOrderId() {
		return mJson.optString("orderId");
	}

	public String getSku() {
		return mJson.optString("productId");
	}

	public long getPurchaseTime() {
		return mJson.optLong("purchaseTime");
	}

	public int getPurchaseState() {
		return mJson.optInt("purchaseState");
	}

	public String getDeveloperPayload() {
		return mJson.optString("developerPayload");
	}

	public String getToken() {
		return mJson.optString("token", mJson.optString("purchaseToken"));
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getSignature() {
		return mSignature;
	}

	@Override
	public String toString() {
		return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson;
	}
}
