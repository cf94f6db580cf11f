// Stand-in for the Google Mobile Ads part of Google Play services (com.google.android.gms.ads),
// which is not on this machine: the banner size this app asks for (-1 width = full width, -2
// height = automatic, as in the real API).
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int mWidth;
    private final int mHeight;

    private AdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }
}
