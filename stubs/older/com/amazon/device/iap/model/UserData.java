// Stand-in for the Amazon In-App Purchasing SDK v2 (com.amazon.device.iap), which Maven Central
// does not serve; no Amazon Appstore is here. Only the members this app calls. The Appstore user; with no Appstore, no user id or marketplace is known.
package com.amazon.device.iap.model;

public final class UserData {
    private final String mUserId;
    private final String mMarketplace;

    public UserData(String userId, String marketplace) {
        mUserId = userId;
        mMarketplace = marketplace;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getMarketplace() {
        return mMarketplace;
    }
}
