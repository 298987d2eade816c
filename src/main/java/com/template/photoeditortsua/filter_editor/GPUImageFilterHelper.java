/*
 * Builds the filter sets for a photo editor on the GPUImage library and hands them out by
 * position. One shared instance holds three lists, and each list stays null until its create
 * method runs. The adjust list holds ten MyGPUImageFilter wrappers whose seek values
 * getFilterArray checks. The fx2 list holds six effect wrappers. The fx list holds sixty-five
 * single-step filter groups: grayscale mixes, an invert, tone curves read from raw resources and
 * two-color false color maps. The static blend builders decode a drawable, scale it, center it
 * with an alpha on a width by height canvas and attach it as the second input of a two-input blend
 * filter.
 */
package com.template.photoeditortsua.filter_editor;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageAddBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorDodgeBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFalseColorFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHardLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLightenBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSwirlFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

/**
 * Its create methods must run before the matching getters, because every getter reads its list
 * directly and throws NullPointerException on a list that was never built.
 */
public class GPUImageFilterHelper {

    /**
     * Holds the one instance that getInstance creates on its first call; the filter lists live on
     * that instance, so every caller that goes through getInstance sees the same lists.
     */
    private static GPUImageFilterHelper mGPUImageFilterHelper;
    /**
     * Draws the given bitmap onto a new ARGB_8888 canvas of width by height and returns that
     * canvas bitmap. The input bitmap is recycled before returning, so the caller gives up
     * ownership and must not touch it afterward.
     */
    private static Bitmap createTransparentBitmap(
            final int alpha, final Bitmap bitmap, final int width,
            final int height) {
        final Bitmap targetBitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(targetBitmap);
        final Paint paint = new Paint();
        // The paint alpha, 0 to 255 for an Android Paint, fades the whole overlay at once. Because
        // the canvas starts fully transparent, the result is the overlay at that opacity with
        // clear pixels wherever the overlay does not reach.
        paint.setAlpha(alpha);
        try {
            // The offsets center the overlay and go negative when it is larger than the canvas,
            // which crops both edges equally. For example, a 1600x800 overlay on a 1000x800 canvas
            // gives (1000 - 1600) >> 1 = -300, so the middle 1000 columns show. With an odd
            // difference the arithmetic shift rounds down, so -601 >> 1 gives -301.
            canvas.drawBitmap(bitmap, (width - bitmap.getWidth()) >> 1,
                    (height - bitmap.getHeight()) >> 1, paint);
        } catch (final Exception e) {
            e.printStackTrace();
            // If the centered draw throws, the overlay is drawn again from the top-left corner,
            // and the method still returns a bitmap.
            canvas.drawBitmap(bitmap, 0, 0, paint);
        }

        // The recycle happens after both draw paths, so the input is consumed whether the centered
        // draw worked or the fallback ran.
        bitmap.recycle();
        return targetBitmap;
    }

    /**
     * Builds a blend filter of the requested class whose second texture is the drawable named
     * "blend_" plus id. That drawable is scaled to cover width by height, centered, faded by
     * alpha, and attached through setBitmap. getBlendFilter is the only caller shown, and it picks
     * filterClass from modeBlend.
     */
    private static GPUImageFilter createBlendFilter(final Context context,
                                                    final Class<? extends GPUImageTwoInputFilter> filterClass, final int id,
                                                    final int alpha, final int width, final int height) {
        GPUImageTwoInputFilter filter = null;
        try {
            // newInstance uses the class's no-argument constructor. A class without an accessible
            // one throws here and falls into the catch below, so the method returns null.
            filter = filterClass.newInstance();
            final Resources res = context.getResources();
            final Bitmap bitmap = BitmapFactory.decodeResource(res,
                    res.getIdentifier("blend_" + id, "drawable",
                            context.getPackageName()));
            float rate = 1f;
            // The scale factor is picked so the overlay covers width by height before it is
            // centered. When the source is smaller in either direction, the larger of the two
            // ratios wins if both are short. For example, a 500x500 source for a 1000x800 target
            // gives 2.0 and 1.6, so the result is 1000x1000.
            if (bitmap.getWidth() < width || bitmap.getHeight() < height) {
                if (width > bitmap.getWidth()) {
                    rate = width / (float) bitmap.getWidth();
                }
                if (height > bitmap.getHeight()) {
                    rate = Math.max(rate, height / (float) bitmap.getHeight());
                }
            } else {
                // When the source is at least as large as the target in both directions, it is
                // scaled down by the larger of the two ratios, so it still covers both sides. For
                // example, a 2000x1000 source for a 1000x800 target gives 0.5 and 0.8, so the
                // result is 1600x800.
                rate = Math.max(width / (float) bitmap.getWidth(),
                        height / (float) bitmap.getHeight());
            }
            // The cast to int cuts off any fraction, so for example 333 times 1.5 = 499.5 becomes
            // 499. After scaling, createTransparentBitmap centers the copy on the target canvas,
            // fades it and recycles it, and the result becomes the filter's second input.
            filter.setBitmap(createTransparentBitmap(alpha,
                    Bitmap.createScaledBitmap(bitmap,
                            (int) (bitmap.getWidth() * rate),
                            (int) (bitmap.getHeight() * rate), true), width, height));
            // The original decoded bitmap is recycled only after its scaled copy has been made,
            // because the scaled copy is built from its pixels.
            bitmap.recycle();
        } catch (final Exception | OutOfMemoryError e) {
            e.printStackTrace();
            Toast.makeText(context, "Error while applying blend!",
                    Toast.LENGTH_SHORT).show();
            return null;
        }
        return filter;
    }

    /**
     * Returns a scale factor for fitting an imageWidth by imageHeight image to width by height.
     * When the image is entirely larger or entirely smaller than the target, the larger of the two
     * ratios is used, so the image covers the target. For example, an image of 200x100 and a target
     * of 400x300 gives max(2.0, 3.0) = 3.0. When only one side exceeds the target, the ratio along
     * the other side is used. A zero imageWidth or imageHeight divides by zero as a float and gives
     * Infinity rather than throwing.
     */
    private static float CheckDimensions(int imageWidth, int imageHeight, int width, int height) {
        // The first two branches compute the same maximum, so the cover ratio applies whenever the
        // image is at least as large, or at most as large, as the target on both sides.
        if (imageWidth >= width && imageHeight >= height) {
            return Math.max((float) width / imageWidth, (float) height / imageHeight);
        } else if (imageWidth <= width && imageHeight <= height) {
            return Math.max((float) width / imageWidth, (float) height / imageHeight);
        } else {
            // Only reached when one side is larger than the target and the other smaller. For
            // example, a 500x200 image for a 400x300 target has the width too large, so it returns
            // 300 / 200 = 1.5, which gives 750x300: the height fits exactly and the width runs
            // past the target.
            if (imageWidth > width) {
                return (float) height / imageHeight;
            } else {
                return (float) width / imageWidth;
            }
        }
    }
    // draw noise canvas
    public static GPUImageFilter createBlendFilter(final Context context, final int alpha, final int width, final int height) {
        // This overload always uses the hard-light class and the drawable named "noise". The noise
        // is stretched to exactly width by height with no aspect ratio kept, unlike the private
        // overload, which scales evenly to cover the target.
        final Class<? extends GPUImageTwoInputFilter> filterClass = GPUImageHardLightBlendFilter.class;

        GPUImageTwoInputFilter filter = null;
        try {
            filter = filterClass.newInstance();
            final Resources res = context.getResources();
            final Bitmap bitmap = BitmapFactory.decodeResource(res,
                    res.getIdentifier("noise", "drawable",
                            context.getPackageName()));
            // Because the scaled noise already matches the canvas, the centering offsets in
            // createTransparentBitmap come out as zero and only the alpha fade changes it.
            filter.setBitmap(createTransparentBitmap(alpha,
                    Bitmap.createScaledBitmap(bitmap, width, height, true), width, height));
            // The decoded noise is recycled once its scaled copy is drawn.
            bitmap.recycle();
        } catch (final Exception | OutOfMemoryError e) {
            e.printStackTrace();
            Toast.makeText(context, "Error while applying blend!",
                    Toast.LENGTH_SHORT).show();
            return null;
        }
        return filter;
    }
    /**
     * The instance is created lazily and none of its lists are built here, so callers must run the
     * create methods on it before reading filters.
     */
    public static GPUImageFilterHelper getInstance() {
        if (mGPUImageFilterHelper == null) {
            mGPUImageFilterHelper = new GPUImageFilterHelper();
        }
        return mGPUImageFilterHelper;
    }

    /**
     * Positions are fixed by createGPUImageFiltersAdjustArray. Index 0 is brightness, 1 is hue, 2
     * and 3 are the two GPUImageGammaFilterCustom entries, 4 is contrast, 5 is sharpen, 6 is
     * saturation, 7 is exposure, 8 is white balance and 9 is vignette.
     */
    private ArrayList<MyGPUImageFilter> mGPUImageFiltersAdjust;
    /**
     * Positions run as follows: 0 to 4 are the grayscale groups, 5 is invert, 6 to 33 are the
     * tone-curve groups and 34 to 64 are the false-color groups, giving sixty-five in all.
     */
    private ArrayList<GPUImageFilterGroup> mGPUImageFiltersFx;
    /**
     * Positions are 0 posterize, 1 pixelation, 2 an unchanged pass-through filter, 3 bulge, 4
     * swirl and 5 Gaussian blur.
     */
    private ArrayList<MyGPUImageFilter> mGPUImageFiltersFx2;

    /**
     * Returns the same filter object stored in the adjust list, so changing its settings changes
     * the shared entry. An index outside 0 to 9 throws IndexOutOfBoundsException.
     */
    public GPUImageFilter getFilterFromPosition(int pos){
        return mGPUImageFiltersAdjust.get(pos).getGPUImageFilter();
    }
    public MyGPUImageFilter getMyGPUImageFilter(int pos){
        return mGPUImageFiltersAdjust.get(pos);
    }
    /**
     * Returns the stored wrapper itself rather than a copy, with the same indexing as the fx2
     * list. An index outside 0 to 5 throws IndexOutOfBoundsException.
     */
    public MyGPUImageFilter getMyGPUImageFilterFx2(int position ){return mGPUImageFiltersFx2.get(position);}

    /**
     * Returns the live list, so any change a caller makes to it changes the shared state that
     * getFilterArray and the position getters read.
     */
    public ArrayList<MyGPUImageFilter> getGPUImageFiltersAdjust() {
        return mGPUImageFiltersAdjust;
    }

    public ArrayList<GPUImageFilterGroup> getGPUImageFiltersFx() {
        return mGPUImageFiltersFx;
    }

    public ArrayList<MyGPUImageFilter> getGPUImageFiltersFx2() {
        return mGPUImageFiltersFx2;
    }

    /**
     * Each call replaces the list with new filter objects, so any settings or seek values on the
     * earlier wrappers are dropped. The second argument of each wrapper is 50 for brightness,
     * contrast, saturation, exposure and white balance and 0 for the other five.
     */
    public void createGPUImageFiltersAdjustArray() {
        mGPUImageFiltersAdjust = new ArrayList<>();
        mGPUImageFiltersAdjust.add(new MyGPUImageFilter(new GPUImageBrightnessFilter(0f), 50));
        mGPUImageFiltersAdjust.add(new MyGPUImageFilter(new GPUImageHueFilter(0f), 0));
        mGPUImageFiltersAdjust.add(new MyGPUImageFilter(new GPUImageGammaFilterCustom(1, 1), 0));
        mGPUImageFiltersAdjust.add(new MyGPUImageFilter(new GPUImageGammaFilterCustom(1, 0), 0));
        mGPUImageFiltersAdjust.add(new MyGPUImageFilter(new GPUImageContrastFilter(1f), 50));
        GPUImageSharpenFilter sharpenFilter = new GPUImageSharpenFilter();
        // With a sharpness of 0, GPUImage's sharpen filter leaves the image as it is until the
        // value is changed.
        sharpenFilter.setSharpness(0f);
        mGPUImageFiltersAdjust.add(new MyGPUImageFilter(sharpenFilter, 0));
        mGPUImageFiltersAdjust.add(new MyGPUImageFilter(new GPUImageSaturationFilter(1), 50));
        mGPUImageFiltersAdjust.add(new MyGPUImageFilter(new GPUImageExposureFilter(0f), 50));
        // A temperature of 5000 with a tint of 0 is the white balance filter's neutral setting, so
        // this entry starts with no visible shift.
        mGPUImageFiltersAdjust.add(new MyGPUImageFilter(new GPUImageWhiteBalanceFilter(5000f, 0f), 50));

        PointF centerPoint = new PointF();
        centerPoint.x = 0.5f;
        centerPoint.y = 0.5f;
        // The vignette is centered at the middle of the image in 0 to 1 texture coordinates, uses
        // black as its color, and has its start and end distances both at 0.75.
        mGPUImageFiltersAdjust.add(new MyGPUImageFilter(new GPUImageVignetteFilter(centerPoint, new float[]{0.0f, 0.0f, 0.0f}, 0.75f, 0.75f), 0));
    }

    /**
     * Like the adjust list, each call replaces the whole list with new filter objects, so earlier
     * settings on these wrappers are not kept.
     */
    public void createGPUImageFiltersFx2Array() {
        mGPUImageFiltersFx2 = new ArrayList<>();
        mGPUImageFiltersFx2.add(new MyGPUImageFilter(new GPUImagePosterizeFilter(1), 100));
        GPUImagePixelationFilter pixelationFilter = new GPUImagePixelationFilter();
        pixelationFilter.setPixel(20f);
        mGPUImageFiltersFx2.add(new MyGPUImageFilter(pixelationFilter, 100));
        // A plain GPUImageFilter draws its input unchanged, so position 2 applies no effect while
        // still keeping the slot in the list.
        mGPUImageFiltersFx2.add(new MyGPUImageFilter(new GPUImageFilter(), 100));
        GPUImageBulgeDistortionFilter bulgeFilter = new GPUImageBulgeDistortionFilter();
        bulgeFilter.setScale(0.75f);
        bulgeFilter.setRadius(0.75f);
        mGPUImageFiltersFx2.add(new MyGPUImageFilter(bulgeFilter, 100));
        GPUImageSwirlFilter swirlFilter = new GPUImageSwirlFilter();
        // A swirl angle of 0 means no twist at first, even though the radius of 1 already covers
        // the image.
        swirlFilter.setAngle(0f);
        swirlFilter.setRadius(1f);
        mGPUImageFiltersFx2.add(new MyGPUImageFilter(swirlFilter, 50));
        // A blur size of 5 is set in the constructor, so this filter blurs from the start.
        mGPUImageFiltersFx2.add(new MyGPUImageFilter(new GPUImageGaussianBlurFilter(5f), 100));
    }

    /**
     * Needs a Context because the tone curves are read from raw resources of the app package. Each
     * call replaces the list, and the resulting order defines the positions getFilterFx accepts.
     */
    public void createGPUImageFiltersFxArray(final Context context) {
        ArrayList<GPUImageFilter> filters;

        mGPUImageFiltersFx = new ArrayList<>();
        // A new list is made for each group, so no two groups share a filter list and each group
        // owns its own filter instances.
        filters = new ArrayList<>();
        // A saturation of 0 turns the image grayscale, and in the next four groups the second
        // filter then works on that gray image.
        filters.add(new GPUImageSaturationFilter(0.0f));
        mGPUImageFiltersFx.add(new GPUImageFilterGroup(filters));

        filters = new ArrayList<>();
        filters.add(new GPUImageSaturationFilter(0.0f));
        filters.add(new GPUImageBrightnessFilter(0.5f));
        mGPUImageFiltersFx.add(new GPUImageFilterGroup(filters));

        filters = new ArrayList<>();
        filters.add(new GPUImageSaturationFilter(0.0f));
        filters.add(new GPUImageGammaFilter(0.5f));
        mGPUImageFiltersFx.add(new GPUImageFilterGroup(filters));

        filters = new ArrayList<>();
        filters.add(new GPUImageSaturationFilter(0.0f));
        filters.add(new GPUImageExposureFilter(1f));
        mGPUImageFiltersFx.add(new GPUImageFilterGroup(filters));

        filters = new ArrayList<>();
        filters.add(new GPUImageSaturationFilter(0.0f));
        filters.add(new GPUImageContrastFilter(2.0f));
        mGPUImageFiltersFx.add(new GPUImageFilterGroup(filters));

        filters = new ArrayList<>();
        filters.add(new GPUImageColorInvertFilter());
        mGPUImageFiltersFx.add(new GPUImageFilterGroup(filters));

        filters = new ArrayList<>();
        GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
        // The curve stream is read here, when the list is built. A name that is not found makes
        // getIdentifier return 0, and openRawResource then throws Resources.NotFoundException.
        // Nothing catches it in this method, so the build stops with the list only partly filled.
        toneCurveFilter.setFromCurveFileInputStream(context.getResources().openRawResource(context.getResources().getIdentifier("curve1", "raw", context.getPackageName())));
        filters.add(toneCurveFilter);
        mGPUImageFiltersFx.add(new GPUImageFilterGroup(filters));

        filters = new ArrayList<>();
        toneCurveFilter = new GPUImageToneCurveFilter();
        toneCurveFilter.setFromCurveFileInputStream(context.getResources().openRawResource(context.getResources().getIdentifier("curve2", "raw", context.getPackageName())));
        filters.add(toneCurveFilter);
        mGPUImageFiltersFx.add(new GPUImageFilterGroup(filters));

        filters = new ArrayList<>();
        toneCurveFilter = new GPUImageToneCurveFilter();
        toneCurveFilter.setFromCurveFileInputStream(context.getResources().openRawResource(context.getResources().getIdentifier("curve3", "raw", context.getPackageName())));
        filters.add(toneCurveFilter);
        mGPUImageFiltersFx.add(new GPUImageFilterGroup(filters));

        filters = new ArrayList<>();
        toneCurveFilter = new GPUImageToneCurveFilter();
        toneCurveFilter.setFromCurveFileInputStream(context.getResources().openRawResource(context.getResources().getIdentifier("curve4", "raw", context.getPackageName())));
        filters.add(toneCurveFilter);
        mGPUImageFiltersFx.add(new GPUImageFilterGroup(filters));

        filters = new ArrayList<>();
        toneCurveFilter = new GPUImageToneCurveFilter();
        toneCurveFilter.setFromCurveFileInputStream(context.getResources().openRawResource(context.getResources().getIdentifier("curve5", "raw", context.getPackageName())));
        filters.add(toneCurveFilter);
        mGPUImageFiltersFx.add(new GPUImageFilterGroup(filters));

        filters = new ArrayList<>();
        toneCurveFilter = new GPUImageToneCurveFilter();
        toneCurveFilter.setFromCurveFileInputStream(context.getResources().openRawResource(context.getResources().getIdentifier("curve6", "raw", context.getPackageName())));
        filters.add(toneCurveFilter);
        mGPUImageFiltersFx.add(new GPUImageFilterGroup(filters));

        filters = new ArrayList<>();
        toneCurveFilter = new GPUImageToneCurveFilter();
        toneCurveFilter.setFromCurveFileInputStream(context.getResources().openRawResource(context.getResources().getIdentifier("curve7", "raw", context.getPackageName())));
        filters.add(toneCurveFilter);
        mGPUImageFiltersFx.add(new GPUImageFilterGroup(filters));

        filters = new ArrayList<>();
        toneCurveFilter = new GPUImageToneCurveFilter();
        toneCurveFilter.setFromCurveFileInputStream(context.getResources().openRawResource(context.getResources().getIdentifier("curve8", "raw", context.getPackageName())));
        filters.add(toneCurveFilter);
        mGPUImageFiltersFx.add(new GPUImageFilterGroup(filters));

        filters = new ArrayList<>();
        toneCurveFilter = new GPUImageToneCurveFilter();
        toneCurveFilter.setFromCurveFileInputStream(context.getResources().openRawResource(context.getResources().getIdentifier("curve9", "raw", context.getPackageName())));
        filters.add(toneCurveFilter);
        mGPUImageFiltersFx.add(new GPUImageFilterGroup(filters));

        filters = new ArrayList<>();
        toneCurveFilter = new GPUImageToneCurveFilter();
        toneCurveFilter.setFromCurveFileInputStream(context.getResources().openRawResource(context.getResources().getIdentifier("curve10", "raw", context.getPackageName())));
        filters.add(toneCurveFilter);
        mGPUImageFiltersFx.add(new GPUImageFilterGroup(filters));

        filters = new ArrayList<>();
        toneCurveFilter = new GPUImageToneCurveFilter();
        toneCurveFilter.setFromCurveFileInputStream(context.getResources().openRawResource(context.getResources().getIdentifier("curve11", "raw", context.getPackageName())));
        filters.add(toneCurveFilter);
        mGPUImageFiltersFx.add(new GPUImageFilterGroup(filters));

        filters = new ArrayList<>();
        toneCurveFilter = new GPUImageToneCurveFilter();
        toneCurveFilter.setFromCurveFileInputStream(context.getResources().openRawResource(context.getResources().getIdentifier("curve12", "raw", context.getPackageName())));
        filters.add(toneCurveFilter);
        mGPUImageFiltersFx.add(new GPUImageFilterGroup(filters));

        filters = new ArrayList<>();
        toneCurveFilter = new GPUImageToneCurveFilter();
        toneCurveFilter.setFromCurveFileInputStream(context.getResources().openRawResource(context.getResources().getIdentifier("curve14", "raw", context.getPackageName())));
        filters.add(toneCurveFilter);
        mGPUImageFiltersFx.add(new GPUImageFilterGroup(filters));

        filters = new ArrayList<>();
        toneCurveFilter = new GPUImageToneCurveFilter();
        toneCurveFilter.setFromCurveFileInputStream(context.getResources().openRawResource(context.getResources().getIdentifier("curve15", "raw", context.getPackageName())));
        filters.add(toneCurveFilter);
        mGPUImageFiltersFx.add(new GPUImageFilterGroup(filters));

        filters = new ArrayList<>();
        toneCurveFilter = new GPUImageToneCurveFilter();
        toneCurveFilter.setFromCurveFileInputStream(context.getResources().openRawResource(context.getResources().getIdentifier("curve16", "raw", context.getPackageName())));
        filters.add(toneCurveFilter);
        mGPUImageFiltersFx.add(new GPUImageFilterGroup(filters));

        filters = new ArrayList<>();
        toneCurveFilter = new GPUImageToneCurveFilter();
        toneCurveFilter.setFromCurveFileInputStream(context.getResources().openRawResource(context.getResources().getIdentifier("curve17", "raw", context.getPackageName())));
        filters.add(toneCurveFilter);
        mGPUImageFiltersFx.add(new GPUImageFilterGroup(filters));

        filters = new ArrayList<>();
        toneCurveFilter = new GPUImageToneCurveFilter();
        toneCurveFilter.setFromCurveFileInputStream(context.getResources().openRawResource(context.getResources().getIdentifier("curve18", "raw", context.getPackageName())));
        filters.add(toneCurveFilter);
        mGPUImageFiltersFx.add(new GPUImageFilterGroup(filters));

        filters = new ArrayList<>();
        toneCurveFilter = new GPUImageToneCurveFilter();
        toneCurveFilter.setFromCurveFileInputStream(context.getResources().openRawResource(context.getResources().getIdentifier("curve19", "raw", context.getPackageName())));
        filters.add(toneCurveFilter);
        mGPUImageFiltersFx.add(new GPUImageFilterGroup(filters));

        filters = new ArrayList<>();
        toneCurveFilter = new GPUImageToneCurveFilter();
        toneCurveFilter.setFromCurveFileInputStream(context.getResources().openRawResource(context.getResources().getIdentifier("curve22", "raw", context.getPackageName())));
        filters.add(toneCurveFilter);
        mGPUImageFiltersFx.add(new GPUImageFilterGroup(filters));

        filters = new ArrayList<>();
        toneCurveFilter = new GPUImageToneCurveFilter();
        toneCurveFilter.setFromCurveFileInputStream(context.getResources().openRawResource(context.getResources().getIdentifier("curve23", "raw", context.getPackageName())));
        filters.add(toneCurveFilter);
        mGPUImageFiltersFx.add(new GPUImageFilterGroup(filters));

        filters = new ArrayList<>();
        toneCurveFilter = new GPUImageToneCurveFilter();
        toneCurveFilter.setFromCurveFileInputStream(context.getResources().openRawResource(context.getResources().getIdentifier("curve24", "raw", context.getPackageName())));
        filters.add(toneCurveFilter);
        mGPUImageFiltersFx.add(new GPUImageFilterGroup(filters));

        filters = new ArrayList<>();
        toneCurveFilter = new GPUImageToneCurveFilter();
        toneCurveFilter.setFromCurveFileInputStream(context.getResources().openRawResource(context.getResources().getIdentifier("curve25", "raw", context.getPackageName())));
        filters.add(toneCurveFilter);
        mGPUImageFiltersFx.add(new GPUImageFilterGroup(filters));

        filters = new ArrayList<>();
        toneCurveFilter = new GPUImageToneCurveFilter();
        toneCurveFilter.setFromCurveFileInputStream(context.getResources().openRawResource(context.getResources().getIdentifier("curve26", "raw", context.getPackageName())));
        filters.add(toneCurveFilter);
        mGPUImageFiltersFx.add(new GPUImageFilterGroup(filters));

        filters = new ArrayList<>();
        toneCurveFilter = new GPUImageToneCurveFilter();
        toneCurveFilter.setFromCurveFileInputStream(context.getResources().openRawResource(context.getResources().getIdentifier("curve29", "raw", context.getPackageName())));
        filters.add(toneCurveFilter);
        mGPUImageFiltersFx.add(new GPUImageFilterGroup(filters));

        filters = new ArrayList<>();
        toneCurveFilter = new GPUImageToneCurveFilter();
        toneCurveFilter.setFromCurveFileInputStream(context.getResources().openRawResource(context.getResources().getIdentifier("curve30", "raw", context.getPackageName())));
        filters.add(toneCurveFilter);
        mGPUImageFiltersFx.add(new GPUImageFilterGroup(filters));

        filters = new ArrayList<>();
        toneCurveFilter = new GPUImageToneCurveFilter();
        toneCurveFilter.setFromCurveFileInputStream(context.getResources().openRawResource(context.getResources().getIdentifier("curve31", "raw", context.getPackageName())));
        filters.add(toneCurveFilter);
        mGPUImageFiltersFx.add(new GPUImageFilterGroup(filters));

        filters = new ArrayList<>();
        toneCurveFilter = new GPUImageToneCurveFilter();
        toneCurveFilter.setFromCurveFileInputStream(context.getResources().openRawResource(context.getResources().getIdentifier("curve32", "raw", context.getPackageName())));
        filters.add(toneCurveFilter);
        mGPUImageFiltersFx.add(new GPUImageFilterGroup(filters));

        filters = new ArrayList<>();
        toneCurveFilter = new GPUImageToneCurveFilter();
        toneCurveFilter.setFromCurveFileInputStream(context.getResources().openRawResource(context.getResources().getIdentifier("curve33", "raw", context.getPackageName())));
        filters.add(toneCurveFilter);
        mGPUImageFiltersFx.add(new GPUImageFilterGroup(filters));

        filters = new ArrayList<>();
        // In GPUImage's false color filter the first three arguments are the first color and the
        // last three the second color. Dark pixels are mapped toward the first color and bright
        // pixels toward the second, by luminance.
        filters.add(new GPUImageFalseColorFilter(0.7451f, 0.0f, 0.0f, 1f, 0.76078f, 0.18431f));
        mGPUImageFiltersFx.add(new GPUImageFilterGroup(filters));

        filters = new ArrayList<>();
        filters.add(new GPUImageFalseColorFilter(0.53725f, 0.0f, 0.0f, 0.64706f, 1f, 0.23137f));
        mGPUImageFiltersFx.add(new GPUImageFilterGroup(filters));

        filters = new ArrayList<>();
        filters.add(new GPUImageFalseColorFilter(0.60784f, 0.14902f, 0.14902f, 0.23137f, 0.88235f, 1f));
        mGPUImageFiltersFx.add(new GPUImageFilterGroup(filters));

        filters = new ArrayList<>();
        filters.add(new GPUImageFalseColorFilter(0.67451f, 0.0f, 0.0f, 0.95294f, 0.56863f, 1f));
        mGPUImageFiltersFx.add(new GPUImageFilterGroup(filters));

        filters = new ArrayList<>();
        filters.add(new GPUImageFalseColorFilter(0.72157f, 0.0f, 0.34118f, 1f, 0.54118f, 0.54118f));
        mGPUImageFiltersFx.add(new GPUImageFilterGroup(filters));

        filters = new ArrayList<>();
        filters.add(new GPUImageFalseColorFilter(0.86275f, 0.20784f, 0.58039f, 0.39608f, 1f, 0.85098f));
        mGPUImageFiltersFx.add(new GPUImageFilterGroup(filters));

        filters = new ArrayList<>();
        filters.add(new GPUImageFalseColorFilter(0.57647f, 0.06667f, 0.35294f, 0.41176f, 1f, 0.33333f));
        mGPUImageFiltersFx.add(new GPUImageFilterGroup(filters));

        filters = new ArrayList<>();
        filters.add(new GPUImageFalseColorFilter(0.73725f, 0.04314f, 0.43529f, 1f, 0.99216f, 0.33333f));
        mGPUImageFiltersFx.add(new GPUImageFilterGroup(filters));

        filters = new ArrayList<>();
        filters.add(new GPUImageFalseColorFilter(0.5098f, 0f, 0.4902f, 1f, 0.61569f, 0.27451f));
        mGPUImageFiltersFx.add(new GPUImageFilterGroup(filters));

        filters = new ArrayList<>();
        filters.add(new GPUImageFalseColorFilter(0.63529f, 0.06667f, 0.62745f, 0.28627f, 0.95686f, 1f));
        mGPUImageFiltersFx.add(new GPUImageFilterGroup(filters));

        filters = new ArrayList<>();
        filters.add(new GPUImageFalseColorFilter(0.39216f, 0.00784f, 0.74902f, 1f, 0.40784f, 0.40784f));
        mGPUImageFiltersFx.add(new GPUImageFilterGroup(filters));

        filters = new ArrayList<>();
        filters.add(new GPUImageFalseColorFilter(0.47059f, 0.02745f, 0.88235f, 0.40784f, 1f, 0.95294f));
        mGPUImageFiltersFx.add(new GPUImageFilterGroup(filters));

        filters = new ArrayList<>();
        filters.add(new GPUImageFalseColorFilter(0.38431f, 0.0f, 0.7451f, 0.56863f, 1f, 0.18824f));
        mGPUImageFiltersFx.add(new GPUImageFilterGroup(filters));

        filters = new ArrayList<>();
        filters.add(new GPUImageFalseColorFilter(0.40784f, 0.0f, 0.78824f, 1f, 0.94902f, 0.15294f));
        mGPUImageFiltersFx.add(new GPUImageFilterGroup(filters));

        filters = new ArrayList<>();
        filters.add(new GPUImageFalseColorFilter(0.29804f, 0.0f, 0.57255f, 1f, 0.59216f, 0.15294f));
        mGPUImageFiltersFx.add(new GPUImageFilterGroup(filters));

        filters = new ArrayList<>();
        filters.add(new GPUImageFalseColorFilter(0.0f, 0.01569f, 0.6f, 1f, 0.28627f, 0.28627f));
        mGPUImageFiltersFx.add(new GPUImageFilterGroup(filters));

        filters = new ArrayList<>();
        filters.add(new GPUImageFalseColorFilter(0.0f, 0.01569f, 0.68235f, 1f, 0.28627f, 0.75686f));
        mGPUImageFiltersFx.add(new GPUImageFilterGroup(filters));

        filters = new ArrayList<>();
        filters.add(new GPUImageFalseColorFilter(0.0f, 0.01569f, 0.68235f, 0.28627f, 0.94118f, 1f));
        mGPUImageFiltersFx.add(new GPUImageFilterGroup(filters));

        filters = new ArrayList<>();
        filters.add(new GPUImageFalseColorFilter(0.0f, 0.01569f, 0.68235f, 0.13725f, 1f, 0.34118f));
        mGPUImageFiltersFx.add(new GPUImageFilterGroup(filters));

        filters = new ArrayList<>();
        filters.add(new GPUImageFalseColorFilter(0.05098f, 0.06667f, 0.70196f, 1f, 0.96863f, 0.06275f));
        mGPUImageFiltersFx.add(new GPUImageFilterGroup(filters));

        filters = new ArrayList<>();
        filters.add(new GPUImageFalseColorFilter(0.01569f, 0.62353f, 0.71373f, 1f, 0.96863f, 0.12157f));
        mGPUImageFiltersFx.add(new GPUImageFilterGroup(filters));

        filters = new ArrayList<>();
        filters.add(new GPUImageFalseColorFilter(0.0f, 0.46667f, 0.04314f, 0.56471f, 1f, 0.99608f));
        mGPUImageFiltersFx.add(new GPUImageFilterGroup(filters));

        filters = new ArrayList<>();
        filters.add(new GPUImageFalseColorFilter(0.01176f, 0.44314f, 0.03137f, 0.97255f, 1f, 0.21961f));
        mGPUImageFiltersFx.add(new GPUImageFilterGroup(filters));

        filters = new ArrayList<>();
        // From here on, the groups map shadows to black and vary only the color that bright areas
        // are mapped to.
        filters.add(new GPUImageFalseColorFilter(0.0f, 0.0f, 0.0f, 1f, 0.03529f, 0.03529f));
        mGPUImageFiltersFx.add(new GPUImageFilterGroup(filters));

        filters = new ArrayList<>();
        filters.add(new GPUImageFalseColorFilter(0.0f, 0.0f, 0.0f, 1f, 0.0f, 0.63529f));
        mGPUImageFiltersFx.add(new GPUImageFilterGroup(filters));

        filters = new ArrayList<>();
        filters.add(new GPUImageFalseColorFilter(0.0f, 0.0f, 0.0f, 0.56471f, 0.0f, 1f));
        mGPUImageFiltersFx.add(new GPUImageFilterGroup(filters));

        filters = new ArrayList<>();
        filters.add(new GPUImageFalseColorFilter(0.0f, 0.0f, 0.0f, 0.0f, 0.04706f, 1f));
        mGPUImageFiltersFx.add(new GPUImageFilterGroup(filters));

        filters = new ArrayList<>();
        filters.add(new GPUImageFalseColorFilter(0.0f, 0.0f, 0.0f, 0.0f, 1f, 0.98824f));
        mGPUImageFiltersFx.add(new GPUImageFilterGroup(filters));

        filters = new ArrayList<>();
        filters.add(new GPUImageFalseColorFilter(0.0f, 0.0f, 0.0f, 0.02353f, 1f, 0.0f));
        mGPUImageFiltersFx.add(new GPUImageFilterGroup(filters));

        filters = new ArrayList<>();
        filters.add(new GPUImageFalseColorFilter(0.0f, 0.0f, 0.0f, 0.96471f, 1f, 0.0f));
        mGPUImageFiltersFx.add(new GPUImageFilterGroup(filters));

        filters = new ArrayList<>();
        filters.add(new GPUImageFalseColorFilter(0.0f, 0.0f, 0.0f, 1f, 0.65882f, 0.0f));
        mGPUImageFiltersFx.add(new GPUImageFilterGroup(filters));
    }

    /**
     * modeBlend selects the blend mode: 0 gives a pass-through filter and 1 to 8 give the listed
     * blend classes using the drawable "blend_" followed by blendId. Any other value returns
     * null, and a failed load in createBlendFilter also returns null.
     */
    public GPUImageFilter getBlendFilter(Context context, int modeBlend, int blendId, int alpha, int width, int height) {
        // Each call builds a new filter, and for modes 1 to 8 it also decodes and scales the
        // drawable again, so the cost of a call is paid each time the mode or blend changes.
        switch (modeBlend) {
            case 0:
                // Mode 0 needs no drawable and cannot fail, so it is the only case that never
                // returns null.
                return new GPUImageFilter();
            case 1:
                return createBlendFilter(context, GPUImageMultiplyBlendFilter.class, blendId, alpha, width, height);
            case 2:
                return createBlendFilter(context, GPUImageOverlayBlendFilter.class, blendId, alpha, width, height);
            case 3:
                return createBlendFilter(context, GPUImageSoftLightBlendFilter.class, blendId, alpha, width, height);
            case 4:
                return createBlendFilter(context, GPUImageLightenBlendFilter.class, blendId, alpha, width, height);
            case 5:
                return createBlendFilter(context, GPUImageScreenBlendFilter.class, blendId, alpha, width, height);
            case 6:
                return createBlendFilter(context, GPUImageAddBlendFilter.class, blendId, alpha, width, height);
            case 7:
                return createBlendFilter(context, GPUImageColorDodgeBlendFilter.class, blendId, alpha, width, height);
            case 8:
                return createBlendFilter(context, GPUImageHardLightBlendFilter.class, blendId, alpha, width, height);
        }
        return null;
    }

    /**
     * Returns the same group object on each call for a given position, so any state the group
     * holds is shared by every user of that position. An index outside 0 to 64 throws
     * IndexOutOfBoundsException.
     */
    public GPUImageFilterGroup getFilterFx(int pos) {
        return mGPUImageFiltersFx.get(pos);
    }
    /**
     * Gives the same result as getFilterFromPosition.
     */
    public GPUImageFilter getFilterAdjust(int pos){
        return mGPUImageFiltersAdjust.get(pos).getGPUImageFilter();
    }

    /**
     * Builds a chain in adjust-list order. The entry at pos is always included, and every other
     * entry is included only if its seek value differs from its default. For example, with pos 4
     * and only entry 0 moved off its default, the result is the brightness filter and then the
     * contrast filter, so its size is 2. A pos outside 0 to 9 adds no forced entry, leaving only
     * the moved entries.
     */
    public ArrayList<GPUImageFilter> getFilterArray(int pos){
        int cur = 0;
        ArrayList<GPUImageFilter> arrayFilter = new ArrayList<GPUImageFilter>();
        for (MyGPUImageFilter myGPUImageFilter : mGPUImageFiltersAdjust){
            if(cur == pos){
                arrayFilter.add(myGPUImageFilter.getGPUImageFilter());
            }else{
                if(myGPUImageFilter.getSeekBarValue() != myGPUImageFilter.getDefaultSeekBarValue()){
                    arrayFilter.add(myGPUImageFilter.getGPUImageFilter());
                }
            }
            // cur moves in step with the loop, so it always equals the index of the current entry
            // in the list.
            cur += 1;
        }
        // Logs the chain size at error level under the tag getFilterArray on each call.
        Log.e("getFilterArray", "Size: "+arrayFilter.size());
        return arrayFilter;
    }
}
