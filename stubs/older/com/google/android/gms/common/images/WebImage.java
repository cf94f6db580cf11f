// Stand-in for Google Play services (com.google.android.gms.common.images), only the members this
// app calls: Maven Central serves no play-services-plus or -cast of the support-library age, and
// the Plus stand-in needs a stand-in GoogleApiClient, which would clash with a served
// play-services-base, so these Play services classes are all stand-ins (nor is Play services on
// this machine). An image address in cast media metadata.
package com.google.android.gms.common.images;

import android.net.Uri;

public final class WebImage {
    private final Uri mUrl;

    public WebImage(Uri url) {
        mUrl = url;
    }
}
