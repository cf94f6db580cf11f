// Stand-in for the Amazon In-App Purchasing SDK v2 (com.amazon.device.iap), which Maven Central
// does not serve; no Amazon Appstore is here. Only the members this app calls. The kind of a product.
package com.amazon.device.iap.model;

public enum ProductType {
    CONSUMABLE,
    ENTITLED,
    SUBSCRIPTION
}
