// Stand-in for the Yozio SDK (com.yozio.android), which no Maven repository serves and whose
// attribution service is gone: only the members this app calls. Attribution is not rebuilt: the
// "meta data" are the query parameters of the link that opened the app (getMetaData) or of the
// install referrer that YozioReferrerReceiver kept (install meta data); nothing is sent anywhere.
package com.yozio.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public final class Yozio {

    public static boolean YOZIO_ENABLE_LOGGING = false;

    static final String PREFERENCES = "com.yozio.android";
    static final String PROPERTY_REFERRER = "referrer";

    private Yozio() {
    }

    public static void initialize(Context context) {
    }

    public static HashMap<String, Object> getInstallMetaDataAsHash(Context context) {
        String referrer = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .getString(PROPERTY_REFERRER, "");
        return parameters(Uri.parse("?" + referrer));
    }

    public static String getInstallMetaDataAsUrlParameterString(Context context) {
        StringBuilder params = new StringBuilder();
        for (Map.Entry<String, Object> entry : getInstallMetaDataAsHash(context).entrySet()) {
            if (params.length() > 0) {
                params.append('&');
            }
            params.append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(String.valueOf(entry.getValue())));
        }
        return params.toString();
    }

    public static HashMap<String, Object> getMetaData(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        return data == null ? new HashMap<String, Object>() : parameters(data);
    }

    public static void startActivityWithMetaData(Context context, String className, HashMap<String, Object> metaData) {
        Intent intent = new Intent();
        intent.setClassName(context, className);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (metaData != null) {
            for (Map.Entry<String, Object> entry : metaData.entrySet()) {
                intent.putExtra(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        context.startActivity(intent);
    }

    private static HashMap<String, Object> parameters(Uri uri) {
        HashMap<String, Object> result = new HashMap<String, Object>();
        if (uri.isOpaque()) {
            return result;
        }
        for (String name : uri.getQueryParameterNames()) {
            result.put(name, uri.getQueryParameter(name));
        }
        return result;
    }
}
