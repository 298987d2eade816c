// Stand-in for Google Mobile Ads' UnifiedNativeAdView (not the real SDK): a plain FrameLayout that
// remembers the asset views the app registers; it binds no ad.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {

    private View mHeadlineView, mBodyView, mCallToActionView;

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaView(MediaView mediaView) {
    }

    public void setImageView(View view) {
    }

    public void setHeadlineView(View view) {
        mHeadlineView = view;
    }

    public View getHeadlineView() {
        return mHeadlineView;
    }

    public void setBodyView(View view) {
        mBodyView = view;
    }

    public View getBodyView() {
        return mBodyView;
    }

    public void setCallToActionView(View view) {
        mCallToActionView = view;
    }

    public View getCallToActionView() {
        return mCallToActionView;
    }

    public void setNativeAd(UnifiedNativeAd nativeAd) {
    }
}
