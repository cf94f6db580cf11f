// Stand-in for the Google Analytics SDK v1, which is not served here: only the members this app
// calls. It sends nothing; hits are written to the log once a session has been started.
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker {
    private static final String TAG = "GoogleAnalyticsTracker";
    private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

    private String accountId;

    public static GoogleAnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void startNewSession(String accountId, Context context) {
        this.accountId = accountId;
    }

    public void trackPageView(String page) {
        if (accountId != null) {
            Log.d(TAG, accountId + " page " + page);
        }
    }

    public void trackEvent(String category, String action, String label, int value) {
        if (accountId != null) {
            Log.d(TAG, accountId + " event " + category + "/" + action + "/" + label + "/" + value);
        }
    }
}
