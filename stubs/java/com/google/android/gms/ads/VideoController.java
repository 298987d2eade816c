// Stand-in for Google Mobile Ads' VideoController (not the real SDK): a native ad's video control,
// with no video content, so no lifecycle callback is ever made.
package com.google.android.gms.ads;

public final class VideoController {

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public boolean hasVideoContent() {
        return false;
    }

    public abstract static class VideoLifecycleCallbacks {

        public void onVideoEnd() {
        }
    }
}
