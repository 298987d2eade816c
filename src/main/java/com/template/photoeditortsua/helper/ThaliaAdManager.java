/*
 * Runs every ad in the app from one lazily created singleton. setContext has to come first: it
 * stores the activity, its application context and a close callback, initializes MobileAds,
 * requests an app-open ad and initializes Unity Ads. When the app-open request loads or fails,
 * LoadAllInterstititials builds one MyInterstitial for each entry of the action_names array.
 * showInterstitial(index) counts down a per-index counter kept in shared preferences, shows AdMob
 * when the counter runs out, and falls back to Unity Ads when no AdMob ad is ready. Every close is
 * reported through OnInterstitialClosed, while banners and native ads are requested on demand and
 * do not depend on the interstitial setup.
 */
package com.template.photoeditortsua.helper;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.template.photoeditortsua.MainActivity;
import com.template.photoeditortsua.R;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class ThaliaAdManager {

    /**
     * Created on the first getInstance call; destroyInstance sets it back to null, so the next
     * getInstance builds a new manager with no interstitials.
     */
    private static ThaliaAdManager ourInstance;

    /**
     * Keyed by the index into action_names, and null until loadInterstitials runs, which
     * showInterstitial treats as nothing to show.
     */
    private SparseArray<MyInterstitial> interstitials;

    private Context mAppContext;
    private Activity mActivity;

    private static final String LOG_TAG = "THALIA_AD_MANAGER";

    /**
     * Makes LoadAllInterstititials build the interstitials only once per instance, even though
     * both app-open load callbacks call it.
     */
    private boolean interstitialsLoaded =false;

    /**
     * Static, so setLogOnOf switches logging for the static PrintE and PrintV as well; the direct
     * Log calls in this class ignore it.
     */
    private static boolean LogOn =false;

    /**
     * Read each time an AdRequest is built, so calling setTestDevice before setContext is what
     * gets it onto the app-open request.
     */
    private String testDevice="";

    /**
     * Replaced by setContext and by every showExitInterstitial call, so the Unity finish callback
     * reports to whichever caller showed last; the app-open dismiss callback uses it too.
     */
    private OnInterstitialClosed interstitialClosedInterface;

    private UnityAdsListener mUnityAdsListener;

    /**
     * The code that onUnityAdsFinish reports; a MyInterstitial falling back to Unity stores its
     * own index here.
     */
    private int unityInterstitialCode;

    /**
     * After destroyInstance the next call returns a new, empty manager.
     */
    public static ThaliaAdManager getInstance() {
        if (ourInstance == null){
            ourInstance = new ThaliaAdManager();
        }
        return ourInstance;
    }

    private ThaliaAdManager() {
    }

    public void setTestDevice(String device){
        this.testDevice = device;
    }

    public static void PrintE(String text) {
        if (LogOn) {
            Log.e(LOG_TAG, text);
        }
    }

    public static void PrintV(String text){
        if (LogOn) {
            Log.v(LOG_TAG, text);
        }

    }

    private void PrintD(String text){
        if (LogOn) {
            Log.d(LOG_TAG, text);
        }

    }

    public void setLogOnOf(boolean value){
        LogOn = value;
    }

    /**
     * Drops both contexts and the static instance; an object still held by a caller stops
     * reporting Unity finishes, because onUnityAdsFinish checks mAppContext first.
     */
    public void destroyInstance(){
        if (mAppContext != null){
            mAppContext = null;
        }

        if (mActivity != null){
            mActivity = null;
        }

        if (ourInstance != null){
            ourInstance = null;
        }

        PrintV("destroy ad manager instance!");


    }

    /**
     * Show and load methods read mActivity or mAppContext, so this has to run before them; the
     * interstitials are built later, from the app-open load callbacks.
     */
    public void setContext(Activity context,OnInterstitialClosed closed){
        Log.v(LOG_TAG, "To see ThaliaAdManager Ad Logs filter logcat with " + LOG_TAG);
        Log.v(LOG_TAG, "To turn logs off after getting an instance of ThaliaAdManager call method setLogOnOf(false)");

        mActivity = context;
        mAppContext =context.getApplicationContext();
        interstitialClosedInterface = closed;

        MobileAds.initialize(mAppContext,mAppContext.getString(R.string.admob_app_id));

        loadAppOpen();

        loadExitInterstitial();
    }


    /**
     * The string resource goes in as the second argument of UnityAds.initialize, which that
     * library takes as its game id.
     */
    private void loadExitInterstitial() {
        UnityAds.setListener(mUnityAdsListener = new UnityAdsListener());
        UnityAds.initialize(mActivity,mActivity.getString(R.string.exit_unity_interstitial_id),mUnityAdsListener);

    }

    /**
     * Stores the code and the callback before showing so that onUnityAdsFinish can report them.
     * Returns true only when Unity had an ad ready and show was called; any exception is swallowed
     * and gives false.
     */
    public boolean showExitInterstitial(int interstitialCode,OnInterstitialClosed closed){
        try {
            unityInterstitialCode = interstitialCode;
            interstitialClosedInterface = closed;
            if (UnityAds.isReady()){
                PrintE("showExitInterstitial true");
                UnityAds.show(mActivity);
                return true;
            }else {
                PrintE("showExitInterstitial false");
            }
        }catch (Exception e){

        }
        return false;
    }

    //UNITY CLASS
    private class UnityAdsListener implements  IUnityAdsListener{


        @Override
        public void onUnityAdsReady(String placementId) {
            PrintE("onUnityAdsReady " + placementId);
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            PrintE("onUnityAdsStart " + placementId);
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
            PrintE("onUnityAdsFinish " + placementId + ", finish state: " + finishState.toString());

            if (mAppContext != null){
                interstitialClosedInterface.interstitialClosed(unityInterstitialCode);
            }

        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
            PrintE("onUnityAdsError " + message + ", error: " + unityAdsError.toString());
        }
    }

    //END FOR UNITY CLASS

    private void loadAppOpen(){

        // An id of "" or "0" turns the app-open ad off.
        if (!mActivity.getString(R.string.admob_app_open_id).equalsIgnoreCase("") &&
                !mActivity.getString(R.string.admob_app_open_id).equalsIgnoreCase("0")) {
            // Only dismissal reports back; when the ad fails to show, this just logs and the close
            // callback is never called.
            FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show.
                    super.onAdFailedToShowFullScreenContent(adError);
                    Log.v("INTERSTITIAL_START_AM", "Error: " + adError.getMessage());

                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    super.onAdShowedFullScreenContent();
                    Log.v("INTERSTITIAL_START_AM", "Opened");
                }

                // Reports the integer resource Start as the code, rather than an interstitial
                // index.
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    super.onAdDismissedFullScreenContent();

                    //DISMISS

                    interstitialClosedInterface.interstitialClosed(
                            mActivity.getResources().getInteger(R.integer.Start)
                    );
                    Log.v("INTERSTITIAL_START_AM", "Closed");
                }
            };


            // Request an ad.
            AppOpenAd.AppOpenAdLoadCallback loadCallback =
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        // Shows the ad only while MainActivity.showAppStart is true. Either way,
                        // and on load failure too, the action interstitials start loading here, so
                        // they wait for the app-open request. When the id turns the app-open ad
                        // off, neither callback runs, and interstitials are built only through a
                        // direct call to the public LoadAllInterstititials.
                        @Override
                        public void onAdLoaded(AppOpenAd ad) {
                            // Called when an app open ad has loaded.
                            super.onAdLoaded(ad);

                            //SHOW AD

                            if (MainActivity.showAppStart) {
                                ad.show(mActivity);
                                ad.setFullScreenContentCallback(fullScreenContentCallback);
                            }

                            LoadAllInterstititials();

                            Log.v("INTERSTITIAL_START_AM", "Loaded");

                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Called when an app open ad has failed to load.
                            super.onAdFailedToLoad(loadAdError);
                            // Clears the same flag that onAdLoaded checks before showing.
                            MainActivity.showAppStart = false;
                            LoadAllInterstititials();

                            Log.v("INTERSTITIAL_START_AM", "Error: " + loadAdError.getMessage());
                        }
                    };

            AdRequest request = new AdRequest.Builder().addTestDevice(testDevice).build();

            // Requests a portrait app-open ad; the result arrives later, through loadCallback.
            AppOpenAd.load(
                    mActivity, mActivity.getString(R.string.admob_app_open_id), request,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);

        }
    }

    /**
     * Replaces the array and creates one MyInterstitial for each action_names entry, pairing index
     * i with the i-th ad unit id and fire rate. For example, three action names give keys 0, 1 and
     * 2. If either parallel array is shorter, the throw is printed and the entries already
     * appended stay.
     */
    private void loadInterstitials(){
        try {
            interstitials = new SparseArray<>();

            if (mAppContext != null) {
                PrintE("LoadInterstitial using getApplicationContext!");
                for (int i = 0; i < mAppContext.getResources().getStringArray(R.array.action_names).length; i++) {
                    MyInterstitial interstitial = new MyInterstitial(mAppContext, mAppContext.getResources().getStringArray(R.array.admob_interstitial_id)[i], i, mAppContext.getResources().getIntArray(R.array.interstital_fire_rate)[i]);
                    interstitials.append(i, interstitial);
                }
            } else if (mActivity != null) {
                PrintE("LoadInterstitial using Activity!");
                for (int i = 0; i < mActivity.getResources().getStringArray(R.array.action_names).length; i++) {
                    MyInterstitial interstitial = new MyInterstitial(mAppContext, mAppContext.getResources().getStringArray(R.array.admob_interstitial_id)[i], i, mAppContext.getResources().getIntArray(R.array.interstital_fire_rate)[i]);
                    interstitials.append(i, interstitial);
                }

            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * One AdMob interstitial per action. It is shown only on every fireRate-th request, and the
     * countdown is stored in shared preferences under "RATE" plus the id, so it outlives this
     * object.
     */
    public class MyInterstitial {


        private InterstitialAd mInterstitialAdAdMob;

        private int fireRate,interstitialID;

        /**
         * Makes the first request after this object is built try to show, whatever the stored
         * countdown says.
         */
        private boolean firstTime = true;

        private Context mContext;

        private OnInterstitialClosed mOnInterstitialClosed;

        private void SetInterstitalNull() {
            mInterstitialAdAdMob = null;
        }

        /**
         * Resets the stored countdown to the full fire rate each time an instance is built, then
         * starts the first AdMob load.
         */
        public MyInterstitial(Context context, String admobID,int id, int actionFireRate) {
            fireRate = actionFireRate;
            interstitialID = id;

            mContext = context;
            //AdMob
            mInterstitialAdAdMob = new InterstitialAd(context);
            mInterstitialAdAdMob.setAdUnitId(admobID);

            mContext.getSharedPreferences(
                    "MY_PREF",Context.MODE_PRIVATE).edit().putInt("RATE" + interstitialID,actionFireRate).apply();

            AdListener adListenerAdMob = new AdListener() {

                // Reports the id first and then reloads, so the next show finds an ad; the
                // isLoaded check keeps it from sending a second request.
                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    //when closed call the interstitial closed interface
                    mOnInterstitialClosed.interstitialClosed(interstitialID);


                    if (!mInterstitialAdAdMob.isLoaded()) {
                        mInterstitialAdAdMob.loadAd(new AdRequest.Builder().addTestDevice(testDevice).build());
                    }

                    PrintV("Action AdMob closed");


                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    PrintE( "Action AdMob onAdFailedToLoad: " + errorCode);

                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    PrintV("Action AdMob onAdLeftApplication " + interstitialID);

                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    PrintV("Action AdMob onAdOpened " + interstitialID);

                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    PrintV("Action  AdMob onAdLoaded " + interstitialID);
                }



                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    PrintV("Action  AdMob onAdClicked " + interstitialID);
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    PrintV("Action AdMob onAdImpression " + interstitialID);

                }

            };


            mInterstitialAdAdMob.setAdListener(adListenerAdMob);


            mInterstitialAdAdMob.loadAd(new AdRequest.Builder().addTestDevice(testDevice).build());
        }

        /**
         * Example with fireRate 3: the first call is forced to 0, tries to show and stores 3. The
         * next calls store 2 and then 1 and return false, and the fourth call computes 0 and shows
         * again. A fire rate of 1 or less shows on every call. Returns true when an AdMob or Unity
         * ad was started. The countdown is reset before anything is found ready, so a miss waits
         * for a whole new cycle.
         */
        public boolean showInterstitial(OnInterstitialClosed closed) {
            mOnInterstitialClosed = closed;

            int rate = mContext.getSharedPreferences(
                    "MY_PREF",Context.MODE_PRIVATE
            ).getInt("RATE" + interstitialID,fireRate) - 1;

            if (firstTime) {
                firstTime = false;
                rate = 0;
            }

            Log.e("RATE","Interstitial ID: " + interstitialID + " Rate: " + rate);


            if (rate <= 0 ) {

                //return fire rate to normal

                mContext.getSharedPreferences(
                        "MY_PREF",Context.MODE_PRIVATE
                ).edit().putInt("RATE" + interstitialID,fireRate).apply();

                //fall back to UNITY ADS

                if (mInterstitialAdAdMob == null  || !mInterstitialAdAdMob.isLoaded()) {

                   // No AdMob ad is ready, so Unity is tried with the same id, and its finish
                   // callback reports that id. A new AdMob load is asked for, since one that
                   // failed is not retried on its own.
                   if (mInterstitialAdAdMob != null) {
                       mInterstitialAdAdMob.loadAd(new AdRequest.Builder().addTestDevice(testDevice).build());
                   }
                   return showExitInterstitial(interstitialID,mOnInterstitialClosed);
                } else {
                    // show returns at once; the callback passed in is called later, from
                    // onAdClosed.
                    mInterstitialAdAdMob.show();
                    PrintE( "SHOW INTERSTITIAL!");
                    return true;
                }
            } else {
                //decrease rate and don't show interstitial

                mContext.getSharedPreferences(
                        "MY_PREF",Context.MODE_PRIVATE
                ).edit().putInt("RATE" + interstitialID,rate).apply();
                return false;

            }
        }


    }

    /**
     * state is the interstitial index. A missing index makes get return null, and that exception,
     * like any failure inside the show, is caught and reported as false.
     */
    public boolean showInterstitial(int state,OnInterstitialClosed closed){
        try {
            if (interstitials != null) {
                return interstitials.get(state).showInterstitial(closed);
            } else {
                return false;
            }
        }catch (Throwable t){
            return false;
        }
    }

    public void LoadAllInterstititials(){
        if (!interstitialsLoaded) {
            Log.e(LOG_TAG, "LoadAllInterstititials");
            loadInterstitials();
            interstitialsLoaded = true;
        }else {
            Log.e(LOG_TAG, "LoadAllInterstititials Not Needed!");
        }
    }

    /**
     * Receives the code of whatever closed: an interstitial index, the code given to
     * showExitInterstitial, or the Start resource for the app-open ad.
     */
    public interface OnInterstitialClosed{
        void interstitialClosed(int state);
    }

    /**
     * Uses the passed context and not the stored one, so it works without setContext. The view is
     * returned while its ad is still loading, and the result comes through bannerLoaded; a throw
     * during setup returns null.
     */
    public AdView createBanner(Context context,BannerListenerInterface bannerLoaded){
        PrintV( "create Admob Banner");
        try {
            AdView adView = new AdView(context);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(context.getString(R.string.admob_banner_id));
            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    PrintE( "Admob Banner onAdFailedToLoad: " + errorCode);
                    bannerLoaded.bannerLoaded(false);
                    super.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdLoaded() {
                    PrintV( "Admob Banner onAdLoaded");
                    bannerLoaded.bannerLoaded(true);
                    super.onAdLoaded();
                }
            });
            adView.loadAd(new AdRequest.Builder().addTestDevice(testDevice).build());

            return adView;
        }catch (Exception e){
        }
        return null;
    }

    public interface BannerListenerInterface{
        void bannerLoaded(boolean success);
    }

    /**
     * Reads mAppContext, so setContext must have run. Each loaded ad goes to the listener, and
     * opening an ad starts another load with the same listener, so the caller gets a fresh ad
     * after each open; load failures are only logged.
     */
    public void loadNativeAd(NativeListenerInterface nativeListenerInterface){
        AdLoader.Builder builder = new AdLoader.Builder(mAppContext, mAppContext.getString(R.string.admob_native_id));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                nativeListenerInterface.nativeLoaded(unifiedNativeAd);
            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder().build();

        NativeAdOptions nativeAdOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(nativeAdOptions);

        com.google.android.gms.ads.AdLoader adLoader = builder.withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                PrintE("Native failed to load: " + errorCode);
            }


            @Override
            public void onAdClicked() {
                super.onAdClicked();
                PrintE("Native clicked");
            }


            @Override
            public void onAdOpened() {
                super.onAdOpened();
                PrintE("Native opened");

                //reload
                loadNativeAd(nativeListenerInterface);
            }
        }).build();

        adLoader.loadAd(new com.google.android.gms.ads.AdRequest.Builder().addTestDevice(testDevice).build());

    }

    public interface NativeListenerInterface{
        void nativeLoaded(UnifiedNativeAd ad);
    }



}
