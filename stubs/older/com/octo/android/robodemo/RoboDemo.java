// Stand-in for RoboDemo (com.octo.android.robodemo), an unmaintained first-use overlay library with
// no Maven artifact that fits (the served com.octo.android.robospice is another library): only the
// members this app calls, written from its callers.
// The demo's intent extras and its "never show again" choice, kept per demo id in preferences.
package com.octo.android.robodemo;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public final class RoboDemo {

    static final String EXTRA_DEMO_ID = "com.octo.android.robodemo.DEMO_ID";
    static final String EXTRA_POINTS = "com.octo.android.robodemo.POINTS";
    private static final String PREFERENCES = "com.octo.android.robodemo";

    private RoboDemo() {
    }

    public static void prepareDemoActivityIntent(Intent intent, String demoId, ArrayList<LabeledPoint> points) {
        intent.putExtra(EXTRA_DEMO_ID, demoId);
        intent.putParcelableArrayListExtra(EXTRA_POINTS, points);
    }

    public static boolean isNeverShowAgain(Context context, String demoId) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(demoId, false);
    }

    public static void setNeverShowAgain(Context context, String demoId, boolean neverShowAgain) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(demoId, neverShowAgain).apply();
    }
}
