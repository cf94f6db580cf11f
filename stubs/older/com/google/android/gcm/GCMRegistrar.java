// Stand-in for the GCM client helper jar (com.google.android.gcm), which no Maven repository serves
// and whose push service can't be had here: only the members this app calls. The stand-in plays
// the push service's part on the device: a device with Google Play services can register; the
// registration id (made from the app, the senders and the device) and the unregistration come back
// as the service's REGISTRATION broadcast, which GCMBroadcastReceiver hands to the app's intent
// service. The id and the "registered on server" flag are kept in the app's preferences.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class GCMRegistrar {

    static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";
    private static final String PROPERTY_ON_SERVER = "onServer";

    private GCMRegistrar() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** The push service comes with Google Play services: a device without them can't use it. */
    public static void checkDevice(Context context) {
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
            throw new UnsupportedOperationException("Device does not have the GCM service");
        }
    }

    /** The service answers with a registration id for this app, its senders and this device. */
    public static void register(Context context, String... senderIds) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String key = context.getPackageName() + "/" + String.join(",", senderIds) + "/" + device;
        deliver(context, new Intent(GCMBaseIntentService.ACTION_REGISTRATION)
                .putExtra("registration_id", UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString()));
    }

    /** The service answers that this app is unregistered. */
    public static void unregister(Context context) {
        deliver(context, new Intent(GCMBaseIntentService.ACTION_REGISTRATION).putExtra("unregistered", context.getPackageName()));
    }

    private static void deliver(Context context, Intent reply) {
        context.sendBroadcast(reply.setPackage(context.getPackageName()).addCategory(context.getPackageName()));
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
}
