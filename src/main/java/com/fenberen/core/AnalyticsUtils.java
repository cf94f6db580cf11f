package com.fenberen.core;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

/**
 * The application's one analytics tracker (Google Analytics). A session starts the first time an
 * instance is asked for with a tracking (UA) code; hits before that are not sent.
 */
public class AnalyticsUtils {

	private static AnalyticsUtils sInstance;

	private final GoogleAnalyticsTracker mTracker = GoogleAnalyticsTracker.getInstance();
	private String mUaCode;

	private AnalyticsUtils() {
	}

	public static AnalyticsUtils getInstance(Context context) {
		return getInstance(context, null);
	}

	public static synchronized AnalyticsUtils getInstance(Context context, String uaCode) {
		if (sInstance == null) {
			sInstance = new AnalyticsUtils();
		}
		if (uaCode != null && sInstance.mUaCode == null) {
			sInstance.mUaCode = uaCode;
			sInstance.mTracker.startNewSession(uaCode, context.getApplicationContext());
		}
		return sInstance;
	}

	public static AnalyticsUtils getInstance(Fragment fragment) {
		return getInstance(fragment.getActivity(), null);
	}

	public static AnalyticsUtils getInstance(Fragment fragment, String uaCode) {
		return getInstance(fragment.getActivity(), uaCode);
	}

	public void trackPageView(String page) {
		mTracker.trackPageView(page);
	}

	public void trackEvent(String category, String action, String label, int value) {
		mTracker.trackEvent(category, action, label, value);
	}
}
