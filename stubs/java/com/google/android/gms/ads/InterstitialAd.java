// Stand-in for Google Mobile Ads' InterstitialAd (not the real SDK): never loaded, so it never shows.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private AdListener mAdListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        AdListener.reportNoFill(mAdListener);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
