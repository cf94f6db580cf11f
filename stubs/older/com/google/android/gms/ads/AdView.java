// Stand-in for Google Play services (com.google.android.gms.ads), only the members this app calls:
// Maven Central serves no play-services-plus or -cast of the support-library age, and the Plus
// stand-in needs a stand-in GoogleApiClient, which would clash with a served play-services-base, so
// these Play services classes are all stand-ins (nor is Play services on this machine). Ads are not
// rebuilt: the view takes its place in the layout but loads and shows nothing, so it stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void loadAd(AdRequest request) {
    }
}
