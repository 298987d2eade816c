// Stand-in for Google Mobile Ads' AdError (not the real SDK): what went wrong, as a message.
package com.google.android.gms.ads;

public class AdError {

    private final String mMessage;

    public AdError(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
