// Stand-in for Google Mobile Ads' VideoOptions (not the real SDK): no video is ever played.
package com.google.android.gms.ads;

public final class VideoOptions {

    private VideoOptions() {
    }

    public static final class Builder {

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
