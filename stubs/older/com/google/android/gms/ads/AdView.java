// Stand-in for the Google Mobile Ads part of Google Play services (com.google.android.gms.ads),
// which is not on this machine: only the members this app calls. Ads are not rebuilt: the view
// takes its place in the layout but loads and shows nothing, so it stays empty.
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
