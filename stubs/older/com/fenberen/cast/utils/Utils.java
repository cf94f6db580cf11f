// Stand-in for the app's fork of the Cast Companion Library (com.fenberen.cast), which is not in
// this source tree: no Cast device or media router is here, so the Cast device layer is a plain
// stand-in (never connected, no route). Only the members the app calls, written from its callers.
// Small helpers: preferences, toasts, the message for a Cast failure, and time formatting.
package com.fenberen.cast.utils;

import android.content.Context;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.fenberen.cast.exceptions.NoConnectionException;
import com.fenberen.cast.exceptions.TransientNetworkDisconnectionException;

import java.util.Locale;

public final class Utils {

    private Utils() {
    }

    public static String getStringFromPreference(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    public static void saveFloatToPreference(Context context, String key, float value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putFloat(key, value).apply();
    }

    public static void showToast(Context context, int resourceId) {
        Toast.makeText(context, context.getString(resourceId), Toast.LENGTH_LONG).show();
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /** Tells the user what went wrong with a Cast call. */
    public static void handleException(Context context, Exception e) {
        String message;
        if (e instanceof TransientNetworkDisconnectionException) {
            message = "The connection to the Cast device is temporarily lost";
        } else if (e instanceof NoConnectionException) {
            message = "No Cast device is connected";
        } else {
            message = "The Cast action failed";
        }
        showToast(context, message);
    }

    /** Milliseconds as h:mm:ss, or m:ss under an hour; for example 65000 gives "1:05". */
    public static String formatMillis(int millis) {
        int seconds = millis / 1000;
        int hours = seconds / 3600;
        int minutes = (seconds / 60) % 60;
        seconds = seconds % 60;
        return hours > 0
                ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%d:%02d", minutes, seconds);
    }
}
