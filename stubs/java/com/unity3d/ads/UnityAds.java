// Stand-in for the Unity Ads SDK's UnityAds (not the real SDK): the ad service is not rebuilt, so no
// ad is ever ready and show does nothing.
package com.unity3d.ads;

import android.app.Activity;

public final class UnityAds {

    public enum FinishState {
        ERROR,
        SKIPPED,
        COMPLETED
    }

    public enum UnityAdsError {
        NOT_INITIALIZED,
        SHOW_ERROR
    }

    private UnityAds() {
    }

    public static void setListener(IUnityAdsListener listener) {
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
    }

    public static boolean isReady() {
        return false;
    }

    public static void show(Activity activity) {
    }
}
