/*
 * Home screen that sends the user either to photo selection or to the camera, but only once write
 * access to external storage is granted. It also shows a loading overlay that hides when a
 * 10-second timer finishes or when the ad manager reports that the start interstitial closed,
 * whichever comes first. Each button stores its choice in choosePhotos, so
 * onRequestPermissionsResult can continue the same path after the grant. A camera shot is written
 * to a URI created before launch, and that URI is passed on to SetImage. Native ads that arrive
 * through nativeLoaded are bound into a layout and placed in NativeHolder.
 */
package com.template.photoeditortsua;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.Group;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.template.photoeditortsua.helper.CountDownTimer;
import com.template.photoeditortsua.helper.ImageHelper;
import com.template.photoeditortsua.helper.StaticValues;
import com.template.photoeditortsua.helper.ThaliaAdManager;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;

/**
 * Two callbacks from the ad manager: interstitialClosed can end the loading overlay early, and
 * nativeLoaded shows a native ad.
 */
public class MainActivity extends Activity implements ThaliaAdManager.OnInterstitialClosed,
        ThaliaAdManager.NativeListenerInterface {

    /**
     * Request code used by both requestPermissions calls in RequestPermissions.
     */
    private static final int REQUEST_PERMISSIONS = 1234;
    /**
     * Set to null once interstitialClosed cancels it, so onPause and onResume then leave it alone.
     */
    private CountDownTimer mCountDownTimer = null;

    private AVLoadingIndicatorView avi;
    /**
     * Forced true below API 23, where permissions are granted at install; otherwise set from
     * CheckPermissions and then from each permission result.
     */
    private boolean permissionAllowed;
    /**
     * Starts false so the first onResume, which comes before any pause, does not resume the timer
     * that initLoading just started; onPause turns it on.
     */
    private boolean resumeCounter = false;
    /**
     * Static, so other code can read it without an instance; it is true while the start overlay is
     * up, and initLoading sets it back to true.
     */
    public static boolean showAppStart = true;
    private Group groupLoading;
    private RelativeLayout NativeHolder;

    private UnifiedNativeAd mUnifiedNativeAd = null;
    /**
     * Records which button last asked for permission, so a later grant opens the gallery (true) or
     * the camera (false).
     */
    private boolean choosePhotos = true;

    static {
        // Runs once when the class loads, before any instance is created, so vector drawable
        // resources work in compat lookups.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Camera and gallery are both gated on this single storage permission.
     */
    private boolean CheckPermissions() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private void RequestPermissions() {
        // True after an earlier denial without "don't ask again", so the user sees an explaining
        // dialog before the system prompt comes back.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.you_need_to_enable_permission));
            builder.setPositiveButton(getString(R.string.ok),
                    (dialog, which) -> ActivityCompat.requestPermissions(MainActivity.this, new String[]
                            {Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS));
            builder.create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults, as when the request is interrupted, counts as a denial.
        permissionAllowed = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        if (permissionAllowed) {
            if (choosePhotos) {
                startActivity(new Intent(this, ChoosePhotosActivity.class));
            } else {
                OpenCamera();
            }
        } else if (grantResults.length > 0 && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.you_need_to_enable_permission));
            builder.setNegativeButton(getString(R.string.settings),
                    (dialog, which) -> {
                        // Opens this app's details page in system settings; the NO_HISTORY and
                        // EXCLUDE_FROM_RECENTS flags keep that page out of this task's back stack
                        // and out of recents.
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivity(intent);
                    });
            // The button labelled cancel only closes the dialog.
            builder.setPositiveButton(getString(R.string.cancel), (dialog, which) -> dialog.cancel());
            builder.create().show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // Recovers the capture URI if the activity is recreated while the camera app is in front.
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable("cameraUri");
        }

        avi = findViewById(R.id.avi);
        groupLoading = findViewById(R.id.groupLoading);
        NativeHolder = findViewById(R.id.NativeHolder);

        // Runtime permission checks exist only from API 23 (M) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionAllowed = CheckPermissions();
        } else {
            permissionAllowed = true;
        }

        findViewById(R.id.btnOpenCamera).setOnClickListener(view -> {
            choosePhotos = false;
            if (permissionAllowed) {
                OpenCamera();
            } else {
                RequestPermissions();
            }
        });

        findViewById(R.id.btnOpenGallery).setOnClickListener(view -> {
            choosePhotos = true;
            if (permissionAllowed) {
                startActivity(new Intent(this, ChoosePhotosActivity.class));
            } else {
                RequestPermissions();
            }
        });

        findViewById(R.id.btnMoreApps).setOnClickListener(view -> {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.link_to_channel))));
        });

        // The shared ad manager is configured and given this activity as listener before any
        // native ad or interstitial is requested.
        ThaliaAdManager.getInstance().setTestDevice("YOUR_TEST_DEVICE_ID");
        ThaliaAdManager.getInstance().setContext(this, this);
        ThaliaAdManager.getInstance().setLogOnOf(true);
        ThaliaAdManager.getInstance().loadNativeAd(this);
        ThaliaAdManager.getInstance().LoadAllInterstititials();

        findViewById(R.id.privacy_policy_text).setOnClickListener(view -> {
            startActivity(new Intent(this, PrivacyPolicyActivity.class));
        });

        // Runs after the views are looked up, because the timer's onFinish uses avi and
        // groupLoading.
        initLoading();
    }

    /**
     * Kept as a field because the camera app writes to this location and returns no image data;
     * onActivityResult reads it back. It is saved in the instance state, so it outlives a
     * recreation while the camera is open.
     */
    Uri cameraUri;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same key that onCreate reads back.
        outState.putParcelable("cameraUri", cameraUri);
    }

    private void OpenCamera() {
        if (hasCamera(MainActivity.this)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File photo = ImageHelper.createImageFile(MainActivity.this);
            if (Build.VERSION.SDK_INT < 24)
                cameraUri = Uri.fromFile(photo);
            else {
                cameraUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", photo);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            // 12345 is the request code that onActivityResult checks for.
            startActivityForResult(intent, 12345);
        } else {
            Toast.makeText(MainActivity.this, "Device has no camera!", Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean hasCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 12345 && resultCode == Activity.RESULT_OK) {
            Intent myIntent = new Intent(MainActivity.this, SetImage.class);
            myIntent.putExtra(StaticValues.SELECTED_IMAGE_PATH, cameraUri.toString());
            startActivity(myIntent);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initLoading() {
        showAppStart = true;
        // 10 sec loading
        mCountDownTimer = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.v("TIMER_TEST", "onTick: " + millisUntilFinished);
            }

            @Override
            public void onFinish() {
                Log.v("TIMER_TEST", "counter finished");
                // Timeout path; it hides the overlay the same way interstitialClosed does.
                avi.hide();
                showAppStart = false;
                groupLoading.setVisibility(View.GONE);
            }
        }.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("TAG", "On Resume");
        Log.e("TAG", "resumeCounter: " + resumeCounter);
        Log.e("TAG", "showAppStart: " + showAppStart);

        if (mCountDownTimer != null && resumeCounter) {
            mCountDownTimer.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("TAG", "On Pause");

        // Pauses the timer on every pause while it exists and latches resumeCounter so the next
        // onResume resumes it.
        if (mCountDownTimer != null) {
            mCountDownTimer.pause();
            resumeCounter = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mUnifiedNativeAd != null) {
            mUnifiedNativeAd.destroy();
        }

        // Any exception here is caught and printed, so onDestroy still finishes.
        try {
            ThaliaAdManager.getInstance().destroyInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void interstitialClosed(int code) {
        // Only the start interstitial's code (R.integer.Start) ends loading; other codes are
        // ignored. Cancelling and clearing the timer stops onFinish from firing later and makes
        // onPause and onResume skip it.
        if (code == getResources().getInteger(R.integer.Start)) {
            avi.hide();
            showAppStart = false;

            groupLoading.setVisibility(View.GONE);

            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
                mCountDownTimer = null;
            }
        }
    }

    @Override
    public void nativeLoaded(UnifiedNativeAd nativeAds) {
        // The old ad is destroyed before it is replaced, so only one is held.
        if (mUnifiedNativeAd != null)
            mUnifiedNativeAd.destroy();

        // Inflated with no parent; it is attached to NativeHolder only after binding succeeds.
        UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.native_ad_app_install, null);
        mUnifiedNativeAd = nativeAds;

        Log.e("Native", "ID: " + mUnifiedNativeAd.toString());

        // If binding throws, the holder keeps its old content, because removeAllViews is never
        // reached.
        try {
            populateUnifiedNativeAdView(mUnifiedNativeAd, unifiedNativeAdView);

            if (NativeHolder != null) {
                NativeHolder.removeAllViews();
                NativeHolder.addView(unifiedNativeAdView);
                NativeHolder.setVisibility(View.VISIBLE);
                Log.e("NATIVE", "ADDED!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        VideoController vc = nativeAd.getVideoController();

        // The callback only calls super, so video end has no effect of its own.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        MediaView mediaView = adView.findViewById(R.id.mediaView);
        ImageView mainImageView = adView.findViewById(R.id.imgMainImage);

        // Video ads use the MediaView and hide the static image; other ads show their first image
        // and hide the MediaView.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);

            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);

            // An ad with no images makes get(0) throw; that is caught, and the image view stays
            // empty.
            try {
                mainImageView.setImageDrawable(nativeAd.getImages().get(0).getDrawable());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        adView.setHeadlineView(adView.findViewById(R.id.txtTittle));
        adView.setBodyView(adView.findViewById(R.id.txtBody));
        adView.setCallToActionView(adView.findViewById(R.id.btnCTA));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        // setNativeAd comes after every asset view is registered and filled.
        adView.setNativeAd(nativeAd);
    }
}
