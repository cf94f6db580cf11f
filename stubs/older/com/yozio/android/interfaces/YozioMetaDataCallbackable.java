// Stand-in for the Yozio SDK (com.yozio.android), which no Maven repository serves: the callback
// interface this app implements.
package com.yozio.android.interfaces;

import android.content.Context;

import java.util.HashMap;

public interface YozioMetaDataCallbackable {
    void onCallback(Context context, String className, HashMap<String, Object> metaData);
}
