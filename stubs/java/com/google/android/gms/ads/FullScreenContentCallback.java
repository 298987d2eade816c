// Stand-in for Google Mobile Ads' FullScreenContentCallback (not the real SDK): the callbacks the
// app overrides for a full-screen ad; none is ever shown.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
