// Stand-in for Google Mobile Ads' AdRequest (not the real SDK): a request that is never filled.
package com.google.android.gms.ads;

public class AdRequest {

    /** The code every load reports through onAdFailedToLoad: no ad to fill. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
