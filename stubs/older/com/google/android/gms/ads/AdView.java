// Stand-in for Google Play services (com.google.android.gms.ads), only the members this app calls:
// Maven Central serves no play-services-plus or -cast of the support-library age, and the Plus
// stand-in needs a stand-in GoogleApiClient, which would clash with a served play-services-base, so
// these Play services classes are all stand-ins (nor is Play services on this machine). Ads are not
// rebuilt: a loaded banner is a plain placeholder, a grey bar with the word "Advertisement", as wide
// and as high as its size asks.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private AdSize mAdSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public void loadAd(AdRequest request) {
        TextView banner = new TextView(getContext());
        banner.setText("Advertisement");
        banner.setGravity(Gravity.CENTER);
        banner.setBackgroundColor(0xFFCCCCCC);
        banner.setTextColor(0xFF333333);
        addView(banner, new LayoutParams(mAdSize.getWidthInPixels(getContext()), mAdSize.getHeightInPixels(getContext())));
    }
}
