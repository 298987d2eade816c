// Stand-in for Google Mobile Ads' LoadAdError (not the real SDK): why a load failed.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {

    public LoadAdError(String message) {
        super(message);
    }
}
