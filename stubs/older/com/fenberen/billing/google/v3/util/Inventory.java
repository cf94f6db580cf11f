// Stand-in for the Google Play In-app Billing v3 helper classes (IabHelper and friends over the
// Play Store billing service), a billing service that cannot be reached here: only the members this
// app calls, written from its callers. What the user owns and the products' details,
// by SKU; here always empty.
package com.fenberen.billing.google.v3.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Inventory {
	private final HashMap<String, SkuDetails> mSkuDetails = new HashMap<String, SkuDetails>();
	private final HashMap<String, Purchase> mPurchases = new HashMap<String, Purchase>();

	/** @return the product's details, or null when not known */
	public SkuDetails getSkuDetails(String sku) {
		return mSkuDetails.get(sku);
	}

	public List<Purchase> getAllPurchases() {
		return new ArrayList<Purchase>(mPurchases.values());
	}
}
