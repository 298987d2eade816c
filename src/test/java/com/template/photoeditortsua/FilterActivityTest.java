/*
 * Robolectric tests of FilterActivity for each filter type it is opened with: adjust, fx, fx_2 and
 * half. open stages the picture the way the editor does, writing the original to a PNG whose path
 * goes into BitmapHelper next to the current bitmap, then starts the screen with the type extra.
 * Each test picks list slots, moves the seek bar and checks the GPU filter chain or the shown
 * bitmap. Next must finish with RESULT_OK and leave the result as BitmapHelper's current picture;
 * Back finishes with RESULT_CANCELED and leaves it alone.
 */
package com.template.photoeditortsua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.template.photoeditortsua.filter_editor.MyGPUImageFilterGroup;
import com.template.photoeditortsua.helper.BitmapHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSwirlFilter;

/**
 * FilterActivity started as the editor starts it (INTENT_FILTER_TYPE, the picture in BitmapHelper);
 * GPUImage renders through the test shadow, which hands back a copy of its input.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterActivityTest {

    private Activity activity;

    /** Puts original (as the file the editor read) and current into BitmapHelper, then opens the screen. */
    private void open(String type, Bitmap original, Bitmap current) throws Exception {
        // BitmapHelper takes the original as a file path, so the bitmap is written as a PNG to the
        // app's cache directory first.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "original.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            original.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BitmapHelper.getInstance().setBitmapOriginalPath(file.getAbsolutePath());
        BitmapHelper.getInstance().setBitmapCurrent(current);
        BitmapHelper.getInstance().setViewWidthAndHeight();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilterActivity.class)
                .putExtra("INTENT_FILTER_TYPE", type);
        activity = Robolectric.buildActivity(FilterActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bitmap solid(int w, int h, int color) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private View item(int position) {
        RecyclerView recycler = view(R.id.recyclerFilters);
        // Laid out 4000 px wide so every slot the tests pick, up to the noise slot, has a bound
        // view holder; otherwise findViewHolderForAdapterPosition returns null.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 4000, 200);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private void pick(int position) {
        View item = item(position);
        View holder = item.findViewById(R.id.imgHolder);
        (holder.getVisibility() == View.VISIBLE ? holder : item.findViewById(R.id.imgHolderMasked)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private SeekBar bar() {
        return view(R.id.seekBar);
    }

    private Bitmap shown() {
        return ((BitmapDrawable) ((ImageView) view(R.id.imageView)).getDrawable()).getBitmap();
    }

    private void next() {
        view(R.id.imgNext).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    private static float field(Object filter, String name) {
        // Reads a private float of the GPUImage filter by its field name, since the filters expose
        // no getters for these values.
        return ReflectionHelpers.<Float>getField(filter, name);
    }

    @Test
    public void adjustChainsMovedSlidersAndResetsToTheDefault() throws Exception {
        open("FILTER_TYPE_ADJUST", solid(60, 40, Color.BLUE), solid(60, 40, Color.GREEN));
        GPUImageView gpuImageView = view(R.id.gpuImageView);

        // Brightness (slot 0) starts at its default 50; 80 maps to +0.3.
        pick(0);
        assertEquals(View.VISIBLE, view(R.id.seekBar).getVisibility());
        assertEquals(50, bar().getProgress());
        bar().setProgress(80);
        List<GPUImageFilter> chain = ((MyGPUImageFilterGroup) gpuImageView.getFilter()).getFilters();
        assertEquals(1, chain.size());
        // Only moved slots enter the group, so the chain holds one filter after brightness is
        // moved.
        assertEquals(0.3f, field(chain.get(0), "brightness"), 1e-4f);

        // Contrast (slot 4) is chained after the moved brightness; reset puts it back to 1.0.
        pick(4);
        chain = ((MyGPUImageFilterGroup) gpuImageView.getFilter()).getFilters();
        assertEquals(2, chain.size());
        assertTrue(chain.get(0) instanceof GPUImageBrightnessFilter);
        assertTrue(chain.get(1) instanceof GPUImageContrastFilter);
        bar().setProgress(100);
        // Contrast fits 1 + (progress - 50) / 100: 100 gives 1.5, and reset to 50 gives 1.0.
        assertEquals(1.5f, field(chain.get(1), "contrast"), 1e-4f);
        view(R.id.imgResetFilter).performClick();
        assertEquals(50, bar().getProgress());
        assertEquals(1.0f, field(chain.get(1), "contrast"), 1e-4f);

        next();
        Bitmap result = BitmapHelper.getInstance().getBitmapCurrent();
        assertEquals(60, result.getWidth());
        // The GPU render hands back its input unchanged here, so the result keeps the green
        // picture and its 60 px width.
        assertEquals(Color.GREEN, result.getPixel(30, 20));
    }

    @Test
    public void fxBuildsThumbnailsAndComposesTheOverlayAtItsAlpha() throws Exception {
        // A landscape picture: a blue 10 px band on the left, half-transparent red elsewhere.
        Bitmap current = solid(60, 40, Color.argb(100, 255, 0, 0));
        for (int y = 0; y < 40; y++) {
            for (int x = 0; x < 10; x++) {
                // Blue band at x 0 to 9; cropping the centred 40x40 square of a 60x40 picture
                // starts at x = (60 - 40) / 2 = 10, so no blue reaches the thumbnails.
                current.setPixel(x, y, Color.BLUE);
            }
        }
        open("FILTER_TYPE_FX", current, current);
        // Thumbnails are built while a progress dialog shows; waits up to 100 rounds of 50 ms for
        // it to close.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Thumbnails: 200x200 from the centred 40x40 square, so the blue band is cut off.
        ImageView thumb = item(0).findViewById(R.id.imgHolderMasked);
        Bitmap thumbnail = ((BitmapDrawable) thumb.getDrawable()).getBitmap();
        assertEquals(200, thumbnail.getWidth());
        // Pixel (2, 100) of the 200 px thumbnail maps back inside the crop, so it has no blue.
        assertEquals(0, Color.blue(thumbnail.getPixel(2, 100)));

        pick(1);
        // Fx slots start at full strength 100; the slider sets the overlay view's alpha as
        // progress / 100.
        assertEquals(100, bar().getProgress());
        bar().setProgress(40);
        assertEquals(0.4f, view(R.id.imageView).getAlpha(), 1e-4f);

        // Overlay alpha 100 at 40 % over alpha 100 gives about 124 (255 * (a + a*0.4*(1-a))).
        next();
        int alpha = Color.alpha(BitmapHelper.getInstance().getBitmapCurrent().getPixel(30, 20));
        // a = 100 / 255 = 0.392, and 0.392 + 0.392 * 0.4 * 0.608 = 0.488, times 255 is about 124;
        // 120 to 128 allows for rounding.
        assertTrue("alpha " + alpha, alpha >= 120 && alpha <= 128);
    }

    @Test
    public void fx2DrawsTheNoiseSlotOnTheImageAndTheOthersOnTheGpuView() throws Exception {
        open("FILTER_TYPE_FX_2", solid(50, 30, Color.GRAY), solid(50, 30, Color.GRAY));
        GPUImageView gpuImageView = view(R.id.gpuImageView);
        View imageView = view(R.id.imageView);
        // The noise slot position is read from a string resource, as the activity reads it.
        int noise = Integer.parseInt(activity.getString(R.string.noise_filter_position));

        // Swirl (slot 4): set on the GPU view, starts at 50 and resets to 50 (angle 0).
        pick(4);
        GPUImageFilter swirl = gpuImageView.getFilter();
        assertTrue(swirl instanceof GPUImageSwirlFilter);
        assertEquals(View.GONE, imageView.getVisibility());
        assertEquals(50, bar().getProgress());
        bar().setProgress(100);
        // The swirl angle fits (progress - 50) / 50: 100 gives 1 and the default 50 gives 0.
        assertEquals(1f, field(swirl, "angle"), 1e-4f);
        view(R.id.imgResetFilter).performClick();
        assertEquals(50, bar().getProgress());
        assertEquals(0f, field(swirl, "angle"), 1e-4f);

        // The noise slot is blended off-screen into the image view, which replaces the GPU view.
        pick(noise);
        // Picking noise leaves the swirl filter on the GPU view but hides that view behind the
        // image view that shows the blend.
        assertSame(swirl, gpuImageView.getFilter());
        assertEquals(View.VISIBLE, imageView.getVisibility());
        assertEquals(View.GONE, gpuImageView.getVisibility());
        assertEquals(100, bar().getProgress());
        Bitmap first = shown();
        assertEquals(30, first.getHeight());

        // A drag ending at 50 rebuilds the blend; coming back to the slot shows 50 again.
        bar().setProgress(50);
        // The noise blend is rebuilt only when a drag ends, so the test invokes
        // onStopTrackingTouch after setProgress.
        shadowOf(bar()).getOnSeekBarChangeListener().onStopTrackingTouch(bar());
        Bitmap blended = shown();
        // Compared by reference: a rebuilt blend is a new bitmap object.
        assertTrue(blended != first);
        pick(0);
        assertEquals(View.VISIBLE, gpuImageView.getVisibility());
        pick(noise);
        // The slot keeps its own progress, so returning to noise shows 50 rather than the starting
        // 100.
        assertEquals(50, bar().getProgress());
        blended = shown();

        next();
        // Next stores the shown blend object itself as the current picture.
        assertSame(blended, BitmapHelper.getInstance().getBitmapCurrent());
    }

    @Test
    public void halfComposesTheMaskedPictureOverTheOriginal() throws Exception {
        open("FILTER_TYPE_HALF", solid(40, 20, Color.BLUE), solid(40, 20, Color.RED));
        // The half type lists five mask paths.
        assertEquals(5, ((RecyclerView) view(R.id.recyclerFilters)).getAdapter().getItemCount());

        // Path 1 is the left half: the current picture shows there only.
        pick(1);
        Bitmap masked = shown();
        // The 40 px picture splits at x = 20, so x = 5 is in the kept left half and x = 35 is
        // cleared to transparent.
        assertEquals(Color.RED, masked.getPixel(5, 10));
        assertEquals(Color.TRANSPARENT, masked.getPixel(35, 10));

        next();
        Bitmap result = BitmapHelper.getInstance().getBitmapCurrent();
        assertEquals(20, result.getHeight());
        // The result lays the masked current picture over the original: red on the left, the
        // original blue on the right.
        assertEquals(Color.RED, result.getPixel(5, 10));
        assertEquals(Color.BLUE, result.getPixel(35, 10));
    }

    @Test
    public void backReturnsCanceledAndKeepsThePicture() throws Exception {
        Bitmap current = solid(20, 20, Color.GREEN);
        open("FILTER_TYPE_ADJUST", current, current);
        view(R.id.imgBack).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // Back leaves the same bitmap object as the current picture.
        assertSame(current, BitmapHelper.getInstance().getBitmapCurrent());
    }
}
