// Stand-in for Google Mobile Ads' MobileAds (not the real SDK): the ad service is not rebuilt.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    /** Nothing to start: this stand-in never fills an ad. */
    public static void initialize(Context context, String applicationCode) {
    }
}
