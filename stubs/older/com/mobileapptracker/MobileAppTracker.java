// Stand-in for the HasOffers MobileAppTracker SDK (com.mobileapptracker), which no Maven
// repository serves: only the members this app calls. Tracking is not rebuilt: the settings are
// kept (the app reads the currency code back), measured sessions and actions are dropped and
// nothing is sent, so the MATResponse listener is never called.
package com.mobileapptracker;

import android.app.Activity;
import android.content.Context;

import java.util.List;

public class MobileAppTracker {

    private static MobileAppTracker sInstance;

    private String mCurrencyCode;

    private MobileAppTracker() {
    }

    public static synchronized void init(Context context, String advertiserId, String conversionKey) {
        if (sInstance == null) {
            sInstance = new MobileAppTracker();
        }
    }

    public static synchronized MobileAppTracker getInstance() {
        return sInstance;
    }

    public void setMATResponse(MATResponse response) {
    }

    public void setUserId(String userId) {
    }

    public void setFacebookUserId(String userId) {
    }

    public void setGoogleUserId(String userId) {
    }

    public void setAndroidId(String androidId) {
    }

    public void setGoogleAdvertisingId(String adId, boolean isLATEnabled) {
    }

    public void setExistingUser(boolean existing) {
    }

    public void setReferralSources(Activity activity) {
    }

    public void setCurrencyCode(String currencyCode) {
        mCurrencyCode = currencyCode;
    }

    public String getCurrencyCode() {
        return mCurrencyCode;
    }

    public void measureSession() {
    }

    public void measureAction(String eventName) {
    }

    public void measureAction(String eventName, List<MATEventItem> eventItems, double revenue, String currency,
                              String refId, String inAppPurchaseData, String inAppSignature) {
    }
}
