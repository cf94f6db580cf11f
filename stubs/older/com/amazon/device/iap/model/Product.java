// Stand-in for the Amazon In-App Purchasing SDK v2 (com.amazon.device.iap), which Maven Central
// does not serve; no Amazon Appstore is here. Only the members this app calls. A product the store offers (none here).
package com.amazon.device.iap.model;

public final class Product {
    private final String mSku;

    Product(String sku) {
        mSku = sku;
    }
}
