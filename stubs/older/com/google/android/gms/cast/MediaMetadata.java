// Stand-in for the Cast part of Google Play services (com.google.android.gms.cast): the served
// play-services-cast AARs need AndroidX or a newer support library than this module's, and no
// Cast device is here. Only the members this app calls: titles and images of a media item.
package com.google.android.gms.cast;

import android.os.Bundle;

import com.google.android.gms.common.images.WebImage;

import java.util.ArrayList;
import java.util.List;

public class MediaMetadata {
    public static final int MEDIA_TYPE_GENERIC = 0;
    public static final String KEY_TITLE = "com.google.android.gms.cast.metadata.TITLE";
    public static final String KEY_SUBTITLE = "com.google.android.gms.cast.metadata.SUBTITLE";
    public static final String KEY_ARTIST = "com.google.android.gms.cast.metadata.ARTIST";

    private final int mMediaType;
    private final Bundle mValues = new Bundle();
    private final List<WebImage> mImages = new ArrayList<WebImage>();

    public MediaMetadata(int mediaType) {
        mMediaType = mediaType;
    }

    public void putString(String key, String value) {
        mValues.putString(key, value);
    }

    public String getString(String key) {
        return mValues.getString(key);
    }

    public void addImage(WebImage image) {
        mImages.add(image);
    }
}
