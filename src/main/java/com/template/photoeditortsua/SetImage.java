/*
 * Loads the image whose URI arrives in the intent extra into a crop view, where the user can
 * rotate, mirror and pick a fixed aspect ratio. Pressing next crops the image and hands it to a
 * background task, which scales it to a size derived from the screen and saves it as a PNG. When
 * the save finishes, either EditorActivity opens at once with the saved path, or an interstitial
 * is shown first and interstitialClosed opens it. The two routes share the path through
 * selectedPath, and mAspectRatio, SCREEN_WIDTH and MAX_HEIGHT, set in Init, decide the output
 * size.
 */
package com.template.photoeditortsua;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdView;
import com.template.photoeditortsua.helper.ImageHelper;
import com.template.photoeditortsua.helper.StaticValues;
import com.template.photoeditortsua.helper.ThaliaAdManager;
import com.theartofdev.edmodo.cropper.CropImageView;

public class SetImage extends Activity implements ThaliaAdManager.OnInterstitialClosed, ThaliaAdManager.BannerListenerInterface {

    /**
     * Records the ratio last chosen, since the save task picks the output size from this value
     * rather than asking the crop view.
     */
    enum AspectRatio{
        ASPECT_RATIO11,
        ASPECT_RATIO34,
        ASPECT_RATIO32,
        ASPECT_RATIO169,
        ASPECT_RATIO43,
        ASPECT_RATIO23,
        ASPECT_RATIO916
    }

    private ProgressDialog mProgressDialog;
    private CropImageView mCropImageView;
    private AdView Banner;
    private RelativeLayout BannerHolder;

    /**
     * Raw display pixel sizes, filled in by Init before any button can be pressed.
     */
    private int SCREEN_HEIGHT = 0;
    private int SCREEN_WIDTH;
    /**
     * Height budget for the tall ratios; it stays 0 until the header's first layout pass sets it.
     */
    private int MAX_HEIGHT = 0;
    /**
     * Running rotation in degrees, passed whole to the crop view on each press, so three left
     * presses give -270 rather than 90.
     */
    private int angle = 0;
    private boolean fliped = false;
    AspectRatio mAspectRatio = AspectRatio.ASPECT_RATIO11;
    /**
     * Holds the saved file path between onPostExecute and interstitialClosed.
     */
    String selectedPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_image);

        Init();

    }

    private void Init() {
        BannerHolder = findViewById(R.id.BannerHolder);
        Banner = ThaliaAdManager.getInstance().createBanner(this, SetImage.this);

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(this.getString(R.string.progress_text));
        mProgressDialog.setCancelable(false);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        SCREEN_HEIGHT = displayMetrics.heightPixels;
        SCREEN_WIDTH  = displayMetrics.widthPixels;

        // The click lambdas read mCropImageView only when tapped, so assigning it further down in
        // Init still works.
        findViewById(R.id.imgNext).setOnClickListener(v -> new AsyncHelperSave().execute(mCropImageView.getCroppedImage()));

        // When the image is mirrored, the rotation direction is inverted
        findViewById(R.id.imgRotateLeft).setOnClickListener(v -> {
            if (fliped) {
                angle += 90;
            } else {
                angle -= 90;
            }
            mCropImageView.setRotatedDegrees(angle);
        });

        findViewById(R.id.imgRotateRight).setOnClickListener(v -> {
            if (fliped) {
                angle -= 90;
            } else {
                angle += 90;
            }
            mCropImageView.setRotatedDegrees(angle);
        });

        findViewById(R.id.imgFlip).setOnClickListener(v -> {
            mCropImageView.flipImageHorizontally();
            fliped = !fliped;
        });

        findViewById(R.id.imgBack).setOnClickListener(v -> onBackPressed());

        // The default ratio is 1:1, matching the initial value of mAspectRatio.
        mCropImageView = findViewById(R.id.cropImageView);
        mCropImageView.setAspectRatio(1, 1);
        mCropImageView.setAutoZoomEnabled(true);

        // Glide decodes the URI off the main thread and delivers the bitmap to onResourceReady.
        Glide.with(this).asBitmap().load(Uri.parse(getIntent().getStringExtra(StaticValues.SELECTED_IMAGE_PATH))).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                mCropImageView.setImageBitmap(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });

        findViewById(R.id.btnAspectRation11).setOnClickListener(v -> {
            mAspectRatio = AspectRatio.ASPECT_RATIO11;
            mCropImageView.setAspectRatio(1, 1);
        });

        findViewById(R.id.btnAspectRation32).setOnClickListener(v -> {
            mAspectRatio = AspectRatio.ASPECT_RATIO32;
            mCropImageView.setAspectRatio(3, 2);
        });

        findViewById(R.id.btnAspectRation34).setOnClickListener(v -> {
            mAspectRatio = AspectRatio.ASPECT_RATIO34;
            mCropImageView.setAspectRatio(3, 4);
        });

        findViewById(R.id.btnAspectRation169).setOnClickListener(v -> {
            mAspectRatio = AspectRatio.ASPECT_RATIO169;
            mCropImageView.setAspectRatio(16, 9);
        });

        findViewById(R.id.btnAspectRation916).setOnClickListener(v -> {
            mAspectRatio = AspectRatio.ASPECT_RATIO916;
            mCropImageView.clearAspectRatio();
            mCropImageView.setAspectRatio(9, 16);
        });

        findViewById(R.id.btnAspectRation23).setOnClickListener(v -> {
            mAspectRatio = AspectRatio.ASPECT_RATIO23;
            mCropImageView.clearAspectRatio();
            mCropImageView.setAspectRatio(2, 3);
        });

        findViewById(R.id.btnAspectRation43).setOnClickListener(v -> {
            mAspectRatio = AspectRatio.ASPECT_RATIO43;
            mCropImageView.clearAspectRatio();
            mCropImageView.setAspectRatio(4, 3);
        });

        RelativeLayout header = findViewById(R.id.relativeHeader);
        // The header has no height until laid out, so MAX_HEIGHT is computed on the first layout
        // pass and the listener removes itself to run only once. For example, a 2000 px screen
        // with a 100 px header gives 2000 - 250 = 1750.
        header.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                header.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                MAX_HEIGHT = SCREEN_HEIGHT - (int) (header.getHeight() * 2.5f);
                Log.e("SetImage", "MAX_HEIGHT: " + MAX_HEIGHT);
            }
        });

        // When this resource string equals "1", the ratio buttons are hidden and the crop stays at
        // 1:1.
        if (getString(R.string.has_shattering).equals("1")) {
            findViewById(R.id.relativeAspectHolder).setVisibility(View.GONE);
        }
    }

    // Greatest common divisor
    private int NZD(int a, int b) {
        // Euclid's method: for NZD(12, 8), the calls go (8, 4), then (4, 0), returning 4.
        if (b == 0) {
            return a;
        }
        return NZD(b, a % b);
    }

    /**
     * Receives the cropped bitmap, scales it by the chosen ratio and returns the path of the saved
     * file.
     */
    private class AsyncHelperSave extends AsyncTask<Bitmap, Void, String> {

        @Override
        protected String doInBackground(Bitmap... bitmaps) {
            // Wide and square ratios fix the width at SCREEN_WIDTH and derive the height; tall
            // ratios fix the height at MAX_HEIGHT and derive the width.
            switch (mAspectRatio) {
                case ASPECT_RATIO11:
                    return ImageHelper.saveBitmapAppFolderAndRecycle(Bitmap.createScaledBitmap(bitmaps[0], SCREEN_WIDTH, SCREEN_WIDTH, true), SetImage.this, "resultImage.png");
                case ASPECT_RATIO32:
                    // On a 1080 px wide screen, 3:2 gives a height of (int)(1080 * 0.667) = 720.
                    return ImageHelper.saveBitmapAppFolderAndRecycle(Bitmap.createScaledBitmap(bitmaps[0], SCREEN_WIDTH, (int) (SCREEN_WIDTH * 0.667f), true), SetImage.this, "resultImage.png");
                case ASPECT_RATIO43:
                    return ImageHelper.saveBitmapAppFolderAndRecycle(Bitmap.createScaledBitmap(bitmaps[0], SCREEN_WIDTH, (int) (SCREEN_WIDTH * 0.75f), true), SetImage.this, "resultImage.png");
                case ASPECT_RATIO169:
                    return ImageHelper.saveBitmapAppFolderAndRecycle(Bitmap.createScaledBitmap(bitmaps[0], SCREEN_WIDTH, (int) (SCREEN_WIDTH * 0.5625f), true), SetImage.this, "resultImage.png");
                case ASPECT_RATIO34:
                    // With MAX_HEIGHT 1750, 3:4 gives a width of (int)(1750 * 0.75) = 1312.
                    return ImageHelper.saveBitmapAppFolderAndRecycle(Bitmap.createScaledBitmap(bitmaps[0], (int) (MAX_HEIGHT * .75f), MAX_HEIGHT, true), SetImage.this, "resultImage.png");
                case ASPECT_RATIO916:
                    return ImageHelper.saveBitmapAppFolderAndRecycle(Bitmap.createScaledBitmap(bitmaps[0], (int) (MAX_HEIGHT * .5625f), MAX_HEIGHT, true), SetImage.this, "resultImage.png");
                case ASPECT_RATIO23:
                    return ImageHelper.saveBitmapAppFolderAndRecycle(Bitmap.createScaledBitmap(bitmaps[0], (int) (MAX_HEIGHT * .667f), MAX_HEIGHT, true), SetImage.this, "resultImage.png");
                default:
                    if (bitmaps[0].getWidth() >= bitmaps[0].getHeight()) {
                        float factor = (float) bitmaps[0].getHeight() / bitmaps[0].getWidth();
                        return ImageHelper.saveBitmapAppFolderAndRecycle(Bitmap.createScaledBitmap(bitmaps[0], SCREEN_WIDTH, (int) (SCREEN_WIDTH * factor), true), SetImage.this, "resultImage.png");
                    } else {
                        float factor = (float) bitmaps[0].getWidth() / bitmaps[0].getHeight();
                        return ImageHelper.saveBitmapAppFolderAndRecycle(Bitmap.createScaledBitmap(bitmaps[0], (int) (MAX_HEIGHT * factor), MAX_HEIGHT, true), SetImage.this, "resultImage.png");
                    }
            }
        }

        @Override
        protected void onPreExecute() {
            // The dialog is not cancelable, so the screen stays blocked until navigation dismisses
            // it.
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(String path) {
            // Stored first, because if an interstitial is shown, only interstitialClosed navigates
            // and it needs this path.
            selectedPath = path;
            // A false result means no ad was shown, so navigation happens here. Otherwise it is
            // deferred to interstitialClosed with the same ID.
            if (!ThaliaAdManager.getInstance().showInterstitial(getResources().getInteger(R.integer.Back), SetImage.this)) {
                // The try block keeps a failure in cleanup from stopping the move to the editor.
                try {
                    mCropImageView.getCroppedImage().recycle();
                    mProgressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Intent editorIntent = new Intent(SetImage.this, EditorActivity.class);
                editorIntent.putExtra(StaticValues.SELECTED_IMAGE_PATH, path);
                startActivity(editorIntent);
                // Finishing removes the crop screen, so going back from the editor skips it.
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        // Pauses the banner before the activity pauses and resumes it after, so the ad view
        // follows the activity's visibility.
        if (Banner != null) Banner.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Banner != null) Banner.resume();
    }

    @Override
    public void interstitialClosed(int ID) {
        // Only the interstitial opened with the Back ID leads on to the editor, and this mirrors
        // the no-ad branch of onPostExecute.
        if (ID == getResources().getInteger(R.integer.Back)) {
            try {
                mCropImageView.getCroppedImage().recycle();
                mProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

            Intent editorIntent = new Intent(SetImage.this, EditorActivity.class);
            editorIntent.putExtra(StaticValues.SELECTED_IMAGE_PATH, selectedPath);
            startActivity(editorIntent);
            finish();
        }
    }

    @Override
    public void bannerLoaded(boolean success) {
        // The holder is cleared first so that a repeated successful load does not add the same
        // view twice. A view that already has a parent cannot be added again.
        if (success && BannerHolder != null && Banner != null) {
            BannerHolder.removeAllViews();
            BannerHolder.addView(Banner);
            BannerHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog so it does not outlive the window that owns it, then destroys the
        // banner to release its resources.
        if (mProgressDialog != null) mProgressDialog.dismiss();
        if (Banner != null) Banner.destroy();
    }
}
