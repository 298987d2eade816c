// Stand-in for Google Mobile Ads' banner AdView (not the real SDK): an empty view whose every load
// reports "no fill" to its listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdListener mAdListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        AdListener.reportNoFill(mAdListener);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
