/*
 * Previews one of four edit modes on the shared current bitmap held by BitmapHelper and, on
 * confirm, writes the result back into it. The intent extra fixes the mode in onCreate, which
 * decides which filter set is built, what each of the two stacked views (the GPU view underneath,
 * the ImageView on top) shows, and how the seek bar is read. Choosing an item makes the adapter
 * call onItemClick, which stores currentFilter and renders a preview; the seek bar then tunes that
 * filter's value or the overlay's alpha. The noise entry of FX_2 is drawn as a blend into the
 * ImageView and is redrawn only when the finger is lifted. Next and back both leave through
 * onBackPressed, which may show an interstitial first.
 */
package com.template.photoeditortsua;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.template.photoeditortsua.adapters.AdapterFilters;
import com.template.photoeditortsua.filter_editor.GPUImageFilterHelper;
import com.template.photoeditortsua.filter_editor.MyGPUImageFilterGroup;
import com.template.photoeditortsua.helper.BitmapHelper;
import com.template.photoeditortsua.helper.PathHelper;
import com.template.photoeditortsua.helper.ProgressDialog;
import com.template.photoeditortsua.helper.StaticValues;
import com.template.photoeditortsua.helper.ThaliaAdManager;
import com.template.photoeditortsua.interfaces.AdapterFiltersInterface;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSwirlFilter;

public class FilterActivity extends Activity implements AdapterFiltersInterface, ThaliaAdManager.BannerListenerInterface, ThaliaAdManager.OnInterstitialClosed {

    /**
     * Mode string from the intent; every switch in this class branches on it.
     */
    private String filterType;
    private Group groupSeekBar;

    private GPUImageView mGPUImageView;
    private ImageView mImageView;

    private SeekBar mSeekBar;
    private AdapterFilters adapterFilters;
    /**
     * Adapter position of the chosen item; -1 means none chosen yet, and the seek bar and reset
     * handlers do nothing to filters while it is -1.
     */
    private int currentFilter = -1;
    /**
     * Noise blend strength on the 0..255 scale; it starts at 255 and is kept across item changes,
     * so returning to the noise entry restores the last strength.
     */
    private int currentAlpha = 255;

    /**
     * Created only in FX mode; it stays null otherwise, so onItemClick checks it before
     * dismissing.
     */
    ProgressDialog mProgressDialog;
    private RelativeLayout BannerHolder;
    /**
     * Lifecycle and banner callbacks check this for null before using it.
     */
    private AdView Banner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);

        filterType = getIntent().getStringExtra(StaticValues.INTENT_FILTER_TYPE);

        groupSeekBar = findViewById(R.id.groupSeekBar);
        groupSeekBar.setVisibility(View.GONE);
        mGPUImageView = findViewById(R.id.gpuImageView);
        mImageView = findViewById(R.id.imageView);

        BannerHolder = findViewById(R.id.BannerHolder);
        Banner = ThaliaAdManager.getInstance().createBanner(this, this);

        // Preparation
        mGPUImageView.getLayoutParams().width = BitmapHelper.getInstance().getViewWidth();
        mGPUImageView.getLayoutParams().height = BitmapHelper.getInstance().getViewHeight();

        mImageView.getLayoutParams().width = BitmapHelper.getInstance().getViewWidth();
        mImageView.getLayoutParams().height = BitmapHelper.getInstance().getViewHeight();

        switch (filterType) {
            // FX: the GPU view shows the unfiltered current image and the ImageView above it will
            // hold a filtered copy whose alpha the seek bar sets; the dialog stays up until the
            // adapter calls onItemClick with "-1" and -1.
            case StaticValues.FILTER_TYPE_FX:
                GPUImageFilterHelper.getInstance().createGPUImageFiltersFxArray(this);
                mGPUImageView.setImage(BitmapHelper.getInstance().getBitmapCurrent());
                mImageView.setImageBitmap(BitmapHelper.getInstance().getBitmapCurrent());
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setCancelable(false);
                mProgressDialog.setMessage(getString(R.string.please_wait));
                mProgressDialog.show();
                break;
            // ADJUST and FX_2 render filters live in the GPU view, so the overlay is hidden.
            case StaticValues.FILTER_TYPE_ADJUST:
                GPUImageFilterHelper.getInstance().createGPUImageFiltersAdjustArray();
                mGPUImageView.setImage(BitmapHelper.getInstance().getBitmapCurrent());
                mImageView.setVisibility(View.GONE);
                break;
            case StaticValues.FILTER_TYPE_FX_2:
                GPUImageFilterHelper.getInstance().createGPUImageFiltersFx2Array();
                mGPUImageView.setImage(BitmapHelper.getInstance().getBitmapCurrent());
                mImageView.setVisibility(View.GONE);
                break;
            // HALF: the original bitmap sits underneath and the current bitmap is shown above it,
            // later cut to a path shape; the paths are built for the current bitmap's size.
            case StaticValues.FILTER_TYPE_HALF:
                mGPUImageView.setImage(BitmapHelper.getInstance().getBitmapOriginal());
                mImageView.setImageBitmap(BitmapHelper.getInstance().getBitmapCurrent());
                PathHelper.initPaths(BitmapHelper.getInstance().getBitmapCurrent().getWidth(), BitmapHelper.getInstance().getBitmapCurrent().getHeight());
                break;
        }

        //Init Recycler View
        RecyclerView recyclerView = findViewById(R.id.recyclerFilters);
        adapterFilters = new AdapterFilters(this, this, filterType);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapterFilters);

        //Init seekBar
        mSeekBar = findViewById(R.id.seekBar);
        // Starting at 100 makes overlay modes begin fully opaque.
        mSeekBar.setProgress(100);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is scaled to an alpha fraction, so progress 40 gives 0.4.
                float seekbarProgress = progress / 100f;
                Log.e("onProgress", "Changed: " + seekbarProgress);
                switch (filterType) {
                    case StaticValues.FILTER_TYPE_ADJUST:
                        if (currentFilter != -1) {
                            // The raw progress goes to the chosen filter's changeValue, and the
                            // GPU view is asked to redraw with it.
                            GPUImageFilterHelper.getInstance().getMyGPUImageFilter(currentFilter).changeValue(progress);
                            mGPUImageView.requestRender();
                        }
                        break;
                    case StaticValues.FILTER_TYPE_FX_2:
                        if (currentFilter != -1) {
                            // The noise entry is skipped here; its blend is redone in
                            // onStopTrackingTouch instead of on every progress step.
                            if (currentFilter != Integer.parseInt(getString(R.string.noise_filter_position)))
                            {
                                GPUImageFilterHelper.getInstance().getMyGPUImageFilterFx2(currentFilter).changeValue(progress);
                                mGPUImageView.requestRender();
                            }
                        }
                        break;
                    default:
                        // FX and HALF only fade the overlay, letting the layer below show through.
                        mImageView.setAlpha(seekbarProgress);
                        break;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Noise is redrawn once per release, with the progress converted to 0..255 by
                // CalculateRange, and the overlay takes over from the GPU view.
                if (filterType.equals(StaticValues.FILTER_TYPE_FX_2) && currentFilter == Integer.parseInt(getString(R.string.noise_filter_position)))
                {
                    currentAlpha = CalculateRange(seekBar.getProgress());
                    mImageView.setImageBitmap(getBlend(currentAlpha, BitmapHelper.getInstance().getBitmapCurrent()));
                    mImageView.setVisibility(View.VISIBLE);
                    mGPUImageView.setVisibility(View.GONE);
                }
            }
        });

        // Reset relies on setProgress firing onProgressChanged, so the filter value or overlay
        // alpha is updated through the listener.
        findViewById(R.id.imgResetFilter).setOnClickListener(v -> {
            if (currentFilter != -1) {
                switch (filterType) {
                    case StaticValues.FILTER_TYPE_ADJUST:
                        mSeekBar.setProgress(GPUImageFilterHelper.getInstance().getMyGPUImageFilter(currentFilter).getDefaultSeekBarValue());
                        break;
                    case StaticValues.FILTER_TYPE_FX_2:
                        if (currentFilter == Integer.parseInt(getString(R.string.noise_filter_position)))
                        {
                            // setProgress does not trigger onStopTrackingTouch, so the noise blend
                            // is rebuilt here directly at alpha 0.
                            mSeekBar.setProgress(0);
                            currentAlpha = 0;
                            mImageView.setImageBitmap(getBlend(currentAlpha, BitmapHelper.getInstance().getBitmapCurrent()));
                            mGPUImageView.setVisibility(View.GONE);
                            mImageView.setVisibility(View.VISIBLE);
                        }
                        else {
                            // Swirl's neutral position is the middle of the bar, 50; the other
                            // FX_2 filters reset to 0.
                            if (GPUImageFilterHelper.getInstance().getMyGPUImageFilterFx2(currentFilter).getGPUImageFilter() instanceof GPUImageSwirlFilter)
                                mSeekBar.setProgress(50);
                            else
                                mSeekBar.setProgress(0);
                            mGPUImageView.setVisibility(View.VISIBLE);
                            mImageView.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        // For FX and HALF, progress 0 makes the overlay fully transparent, showing
                        // only the base layer.
                        mSeekBar.setProgress(0);
                        break;
                }
            }
        });

        findViewById(R.id.imgBack).setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });

        // Next bakes the preview into the shared current bitmap before leaving.
        findViewById(R.id.imgNext).setOnClickListener(v -> {
            setResult(RESULT_OK);

            Paint paint = new Paint();

            switch (filterType) {
                case StaticValues.FILTER_TYPE_ADJUST:
                    // Renders the GPU view's image with its active filter group into a new bitmap.
                    BitmapHelper.getInstance().setBitmapCurrent(mGPUImageView.getGPUImage().getBitmapWithFilterApplied());
                    break;

                case StaticValues.FILTER_TYPE_FX_2:
                    // For noise the ImageView already holds the blended result; any other
                    // position, including -1, takes the GPU render.
                    if (currentFilter != Integer.parseInt(getString(R.string.noise_filter_position)))
                        BitmapHelper.getInstance().setBitmapCurrent(mGPUImageView.getGPUImage().getBitmapWithFilterApplied());
                    else
                        BitmapHelper.getInstance().setBitmapCurrent(((BitmapDrawable) mImageView.getDrawable()).getBitmap());
                    break;
                case StaticValues.FILTER_TYPE_HALF:
                    // The view's 0..1 alpha becomes a 0..255 paint alpha, so the saved image
                    // matches what the stacked views displayed.
                    paint.setAlpha((int) getValueInRange(mImageView.getAlpha(), 0, 1, 0, 255));
                    // The copy gives a mutable ARGB_8888 bitmap a Canvas can draw on; CLEAR then
                    // empties it before compositing.
                    Bitmap bitmap = Bitmap.createBitmap(BitmapHelper.getInstance().getBitmapCurrent()).copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    // Original underneath, then the masked current bitmap over it at the overlay
                    // alpha, mirroring the HALF preview.
                    canvas.drawBitmap(BitmapHelper.getInstance().getBitmapOriginal(), 0, 0, null);
                    canvas.drawBitmap(((BitmapDrawable) mImageView.getDrawable()).getBitmap(), 0, 0, paint);
                    BitmapHelper.getInstance().setBitmapCurrent(bitmap);
                    break;
                case StaticValues.FILTER_TYPE_FX:
                    paint = new Paint();
                    paint.setAlpha((int) getValueInRange(mImageView.getAlpha(), 0, 1, 0, 255));
                    bitmap = Bitmap.createBitmap(BitmapHelper.getInstance().getBitmapCurrent()).copy(Bitmap.Config.ARGB_8888, true);
                    canvas = new Canvas(bitmap);
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    // Current bitmap underneath, then the filtered overlay at the seek bar's
                    // alpha.
                    canvas.drawBitmap(BitmapHelper.getInstance().getBitmapCurrent(), 0, 0, null);
                    canvas.drawBitmap(((BitmapDrawable) mImageView.getDrawable()).getBitmap(), 0, 0, paint);
                    BitmapHelper.getInstance().setBitmapCurrent(bitmap);
                    break;
            }
            // Goes through onBackPressed rather than finish so the back interstitial gets a chance
            // to show.
            onBackPressed();
        });
    }

    /**
     * Maps 0..100 progress to 0..255 with integer division; progress 50 gives 127.
     */
    private int CalculateRange(int progress){
       return progress * 255 / 100;
    }

    @Override
    public void onItemClick(String filterName, int position) {
        // The pair "-1" and -1 is not a selection; it only dismisses the FX progress dialog.
        if (filterName.equals("-1") && position == -1) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        } else {
            currentFilter = position;
            if (currentFilter != -1) {
                switch (filterType) {
                    case StaticValues.FILTER_TYPE_ADJUST:
                        groupSeekBar.setVisibility(View.VISIBLE);
                        mGPUImageView.setFilter(new MyGPUImageFilterGroup(GPUImageFilterHelper.getInstance().getFilterArray(currentFilter)));
                        mSeekBar.setProgress(GPUImageFilterHelper.getInstance().getMyGPUImageFilter(currentFilter).getSeekBarValue());
                        mGPUImageView.requestRender();
                        break;
                    case StaticValues.FILTER_TYPE_HALF:
                        // Position 0 shows the whole current bitmap with no mask.
                        if (position == 0) {
                            mImageView.setImageBitmap(BitmapHelper.getInstance().getBitmapCurrent());
                        } else {
                            // A transparent bitmap gets the path filled opaque; SRC_IN then keeps
                            // current-bitmap pixels only inside that shape, leaving the rest
                            // transparent so the original in the GPU view shows through.
                            Bitmap bitmap = Bitmap.createBitmap(BitmapHelper.getInstance().getBitmapCurrent().getWidth(), BitmapHelper.getInstance().getBitmapCurrent().getHeight(), Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(bitmap);
                            Paint paint = new Paint();
                            paint.setAntiAlias(true);
                            paint.setStyle(Paint.Style.FILL);
                            canvas.drawPath(PathHelper.getPath(position), paint);
                            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                            canvas.drawBitmap(BitmapHelper.getInstance().getBitmapCurrent(), 0, 0, paint);
                            mImageView.setImageBitmap(bitmap);
                        }
                        break;
                    case StaticValues.FILTER_TYPE_FX:
                        groupSeekBar.setVisibility(View.VISIBLE);
                        mSeekBar.setProgress(100);
                        // The FX filter runs offscreen on the GPU view's rendered bitmap, and the
                        // result fills the overlay; progress 100 shows it at full strength.
                        GPUImage gpuImage = new GPUImage(getApplicationContext());
                        gpuImage.setFilter(GPUImageFilterHelper.getInstance().getFilterFx(currentFilter));
                        mImageView.setImageBitmap(gpuImage.getBitmapWithFilterApplied(mGPUImageView.getGPUImage().getBitmapWithFilterApplied()));
                        break;
                    case StaticValues.FILTER_TYPE_FX_2:
                        groupSeekBar.setVisibility(View.VISIBLE);
                        if (currentFilter == Integer.parseInt(getString(R.string.noise_filter_position)))
                        {
                            // The blend uses the stored currentAlpha, so reselecting noise shows
                            // the strength last set.
                            mImageView.setImageBitmap(getBlend(currentAlpha, BitmapHelper.getInstance().getBitmapCurrent()));
                            mImageView.setVisibility(View.VISIBLE);
                            mGPUImageView.setVisibility(View.GONE);
                            // currentAlpha is on the 0..255 scale; the seek bar takes it back as
                            // 0..100.
                            mSeekBar.setProgress(Math.round(currentAlpha * 100 / 255f));
                        }
                        else {
                            // The seek bar is set to the filter's stored value, which through the
                            // listener also calls that filter's changeValue.
                            mGPUImageView.setFilter(GPUImageFilterHelper.getInstance().getMyGPUImageFilterFx2(currentFilter).getGPUImageFilter());
                            mSeekBar.setProgress(GPUImageFilterHelper.getInstance().getMyGPUImageFilterFx2(currentFilter).getSeekBarValue());
                            mGPUImageView.requestRender();
                            mImageView.setVisibility(View.GONE);
                            mGPUImageView.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        }
    }

    /**
     * One-shot offscreen render; the bitmap's size is passed to the blend filter so it matches the
     * image.
     */
    private Bitmap getBlend(int alpha, Bitmap bitmap)
    {
        GPUImage gpuImage = new GPUImage(FilterActivity.this);

        gpuImage.setFilter(GPUImageFilterHelper.createBlendFilter(FilterActivity.this, alpha, bitmap.getWidth(), bitmap.getHeight() ));
        gpuImage.setImage(bitmap);
        return gpuImage.getBitmapWithFilterApplied();
    }

    @Override
    protected void onPause() {
        if (Banner!=null) Banner.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (Banner!=null) Banner.destroy();

        super.onDestroy();
        // The adapter's bitmaps are released here, after the banner and the superclass teardown.
        adapterFilters.DestroyBitmaps();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Banner!=null) Banner.resume();
    }

    @Override
    public void bannerLoaded(boolean success) {
        if (success)
        {
            if (BannerHolder!=null && Banner!=null) {
                BannerHolder.removeAllViews();
                BannerHolder.addView(Banner);
                BannerHolder.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When no interstitial is shown the screen closes at once; otherwise interstitialClosed
        // closes it later.
        if (!ThaliaAdManager.getInstance().showInterstitial(getResources().getInteger(R.integer.Back), this)) {
            finish();
        }
    }

    @Override
    public void interstitialClosed(int request) {
        // Only the request code used by onBackPressed closes the screen.
        if (request == getResources().getInteger(R.integer.Back))
        {
            finish();
        }
    }

    /**
     * Linear map from one range to another; value 0.4 from 0..1 to 0..255 gives 0.4 × 255 / 1 + 0
     * = 102.
     */
    public float getValueInRange(float value, float minOld, float maxOld, float minNew, float maxNew) {
        return ((value - minOld) * (maxNew - minNew)) / (maxOld - minOld) + minNew;
    }
}
