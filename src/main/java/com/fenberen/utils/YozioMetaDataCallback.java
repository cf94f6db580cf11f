package com.fenberen.utils;

import android.content.Context;
import android.util.Log;

import com.yozio.android.Yozio;
import com.yozio.android.interfaces.YozioMetaDataCallbackable;

import java.util.HashMap;

/**
 * Class to handle callback for metadata received from Yozio.
 *  Starts the given activity, or the default activity if none is given,
 *  with the received meta data.
 */

public class YozioMetaDataCallback implements Logging.MessageLogger, YozioMetaDataCallbackable {
    private static final String TAG = YozioMetaDataCallback.class.getSimpleName();
    private final boolean mIsLoggingOn = false;
    
    // Constructor
    public YozioMetaDataCallback() { }

    @Override
    public void logMessage(String message, int level) {
    }

    @Override
    public void onCallback(Context context, String className, HashMap<String, Object> metaData) {
        // metaData must be non-null, since toString runs even though logMessage discards the text.
        logMessage("Got meta data: " + metaData.toString(), Log.INFO);
        // Only null falls back to the default activity. An empty class name is passed through
        // unchanged.
        className = className == null ? YozioHelper.FENBEREN_DEFAULT_YOZIO_ACTIVITY : className;
        Yozio.startActivityWithMetaData(context, className, metaData);
    }
}
