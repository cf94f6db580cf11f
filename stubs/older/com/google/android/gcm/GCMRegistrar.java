// Stand-in for the GCM client helper jar (com.google.android.gcm), which no Maven repository serves
// and whose push service is gone: only the members this app calls. Push is not rebuilt here: the
// "registered on server" flag is kept in the app's preferences, and unregistering forgets the
// registration id the stand-in keeps; nothing is sent to any server.
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

public final class GCMRegistrar {

    static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";
    private static final String PROPERTY_ON_SERVER = "onServer";

    private GCMRegistrar() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** No device here has the push service, so this always says so. */
    public static void checkDevice(Context context) {
        throw new UnsupportedOperationException("Device does not have the GCM service");
    }

    /** There is no push service to ask for a registration id: nothing happens. */
    public static void register(Context context, String... senderIds) {
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        prefs(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).apply();
    }

    public static boolean isRegisteredOnServer(Context context) {
        return prefs(context).getBoolean(PROPERTY_ON_SERVER, false);
    }

    public static String getRegistrationId(Context context) {
        return prefs(context).getString(PROPERTY_REG_ID, "");
    }

    static void setRegistrationId(Context context, String regId) {
        prefs(context).edit().putString(PROPERTY_REG_ID, regId).apply();
    }

    public static void unregister(Context context) {
        prefs(context).edit().remove(PROPERTY_REG_ID).apply();
    }
}
