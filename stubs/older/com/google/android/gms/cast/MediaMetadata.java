// Stand-in for Google Play services (com.google.android.gms.cast), only the members this app calls:
// Maven Central serves no play-services-plus or -cast of the support-library age, and the Plus
// stand-in needs a stand-in GoogleApiClient, which would clash with a served play-services-base, so
// these Play services classes are all stand-ins (nor is Play services on this machine). Titles and
// images of a media item.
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
