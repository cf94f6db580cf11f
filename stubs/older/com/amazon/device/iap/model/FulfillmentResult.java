// Stand-in for the Amazon In-App Purchasing SDK v2 (com.amazon.device.iap), which Maven Central
// does not serve; no Amazon Appstore is here. Only the members this app calls. What the app tells the store about a purchase it handled.
package com.amazon.device.iap.model;

public enum FulfillmentResult {
    FULFILLED,
    UNAVAILABLE
}
