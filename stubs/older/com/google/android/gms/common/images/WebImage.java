// Stand-in for Google Play services (com.google.android.gms.common.images), which is not on this
// machine: an image address in cast media metadata.
package com.google.android.gms.common.images;

import android.net.Uri;

public final class WebImage {
    private final Uri mUrl;

    public WebImage(Uri url) {
        mUrl = url;
    }
}
