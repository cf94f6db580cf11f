// Stand-in for the Google Play In-app Billing v3 helper classes (IabHelper and friends over the
// Play Store billing service), a billing service that cannot be reached here: only the members this
// app calls, written from its callers. A product's store listing (its JSON); this stand-in
// never makes one.
package com.fenberen.billing.google.v3.util;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
	private final JSONObject mJson;

	public SkuDetails(String jsonSkuDetails) throws JSONException {
		mJson = new JSONObject(jsonSkuDetails);
	}

	/** The formatted price, e.g. "$4.99". */
	public String getPrice() {
		return mJson.optString("price");
	}

	/** The price in millionths of its currency unit, e.g. 4990000 for "$4.99". */
	public long getPriceAmountMicros() {
		return mJson.optLong("price_amount_micros");
	}
}
