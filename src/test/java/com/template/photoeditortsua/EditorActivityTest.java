/*
 * Robolectric tests that drive EditorActivity through its toolbar (recyclerMain) and second list
 * (recyclerSecond) and check stickers, blend modes, frames and shatter masks, the filter and
 * drawing round trips, the saved share image and the exit dialog. Every test calls start first,
 * which fills the editor field that the view, clickRow, drawable and color helpers read. Shared
 * state lives outside the test: the BitmapHelper singleton holds the current picture, and the
 * blend test reads the filter the recording GPUImage shadow kept last. Screens that are saved on a
 * background thread are awaited by polling with waitForStarted.
 */
package com.template.photoeditortsua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.template.photoeditortsua.helper.BitmapHelper;
import com.template.photoeditortsua.helper.ImageHelper;
import com.template.photoeditortsua.helper.MaskedImageView;
import com.template.photoeditortsua.helper.StaticValues;
import com.template.photoeditortsua.shadows.ShadowGPUImage;
import com.template.photoeditortsua.sticker.DrawableSticker;
import com.template.photoeditortsua.sticker.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageAddBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorDodgeBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHardLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLightenBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {

    /** The pass-through GPUImage stand-in, also keeping the filter the editor set last. */
    @Implements(value = GPUImage.class, isInAndroidSdk = false)
    public static class ShadowRecordingGPUImage extends ShadowGPUImage {
        /**
         * Static because the test never holds the GPUImage instance, so it reads the filter here;
         * it holds whatever filter was set most recently, whichever test set it.
         */
        static GPUImageFilter lastFilter;

        /**
         * Only records the filter; the blend test checks the exact filter class and its
         * second-input bitmap from this field.
         */
        @Implementation
        protected void setFilter(GPUImageFilter filter) {
            lastFilter = filter;
        }
    }

    /**
     * Set by start; every helper below dereferences it, so a test must call start before using
     * them.
     */
    private EditorActivity editor;

    /** Opens the editor the way SetImage does, on a 160x160 red picture. */
    private EditorActivity start() throws Exception {
        editor = Screens.openEditor(160, 160, Color.RED);
        // Lets the work the editor posts while opening run before the test touches any view.
        idle();
        return editor;
    }

    private void idle() {
        // Four steps of 500 ms advance the main looper clock by 2 s in total, so delayed posts due
        // in that window run, including some posted by earlier tasks.
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    private <T extends View> T view(int id) {
        return editor.findViewById(id);
    }

    private void clickRow(int recyclerId, int position, int viewId) {
        RecyclerView recycler = view(recyclerId);
        // Scrolling first makes the row at this position bound; findViewHolderForAdapterPosition
        // returns null for a row that is not laid out, and the next line would then throw.
        recycler.scrollToPosition(position);
        idle();
        recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
        idle();
    }

    private static Bitmap bitmapOf(ImageView imageView) {
        // Null when the view has no drawable, so a removed frame reads as null; any drawable other
        // than a BitmapDrawable makes the cast throw.
        return imageView.getDrawable() == null ? null : ((BitmapDrawable) imageView.getDrawable()).getBitmap();
    }

    private Bitmap drawable(String name) {
        // Looks the resource up by name at run time, so the test compares against the same picture
        // the editor loads.
        return BitmapFactory.decodeResource(editor.getResources(), editor.getResources().getIdentifier(name, "drawable", editor.getPackageName()));
    }

    private int color(int position) {
        // Colour resources are named color_<position>, the same position the second list shows, so
        // color(2) is the swatch at row 2.
        return editor.getResources().getColor(editor.getResources().getIdentifier("color_" + position, "color", editor.getPackageName()));
    }

    /** Waits for the next started activity (the save before it runs on a background thread). */
    private ShadowActivity.IntentForResult waitForStarted() throws InterruptedException {
        // Up to 100 rounds, each advancing the looper 2 s and sleeping 50 ms of real time, so the
        // background save has about 5 s of wall time to finish before the test fails.
        for (int i = 0; i < 100; i++) {
            idle();
            ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
            if (started != null) {
                return started;
            }
            // A real sleep, because the looper clock alone does not advance the save's background
            // thread.
            Thread.sleep(50);
        }
        throw new AssertionError("no activity started");
    }

    @Test
    public void stickerRowAddsStickerAndColoringStickerTakesColourThenPattern() throws Exception {
        start();
        StickerView stickerView = view(R.id.stickerView);
        // Toolbar row 2 switches the main list to the sticker list (state 3002) instead of acting
        // on the picture; row 1 of that list then adds sticker_1.
        clickRow(R.id.recyclerMain, 2, R.id.imgHolder);
        assertEquals(3002, editor.mAdapterRecyclerMain.getAdapterState());
        clickRow(R.id.recyclerMain, 1, R.id.imgHolder);
        DrawableSticker sticker = (DrawableSticker) stickerView.getHandlingSticker();
        assertFalse(sticker.isColoringSticker());
        assertTrue(((BitmapDrawable) sticker.getDrawable()).getBitmap().sameAs(drawable("sticker_1")));

        // Next deselects the sticker and returns to the toolbar, which is why the handling sticker
        // is null afterwards.
        editor.findViewById(R.id.imgNext).performClick();
        idle();
        assertNull(stickerView.getHandlingSticker());
        // Row 3 of the toolbar opens the second list as well; row 0 of the list then shown adds a
        // coloring sticker, a new object distinct from the first.
        clickRow(R.id.recyclerMain, 3, R.id.imgHolder);
        assertEquals(View.VISIBLE, view(R.id.recyclerSecond).getVisibility());
        clickRow(R.id.recyclerMain, 0, R.id.imgHolder);
        DrawableSticker coloring = (DrawableSticker) stickerView.getHandlingSticker();
        assertTrue(coloring.isColoringSticker());
        assertNotEquals(sticker, coloring);

        // Positions under 16 are colours: the opaque shape takes colour 2, the clear corner stays clear.
        clickRow(R.id.recyclerSecond, 2, R.id.imgHolderColor);
        Bitmap colored = ((BitmapDrawable) coloring.getDrawable()).getBitmap();
        // Pixel (100, 100) lies in the opaque shape and takes the swatch colour; corner (0, 0) is
        // clear and keeps alpha 0.
        assertEquals(color(2), colored.getPixel(100, 100));
        assertEquals(0, Color.alpha(colored.getPixel(0, 0)));
        assertEquals(2, coloring.getColorPosition());
        // The rest are patterns: position 17 tiles pattern_1.
        clickRow(R.id.recyclerSecond, 17, R.id.imgHolderPattern);
        colored = ((BitmapDrawable) coloring.getDrawable()).getBitmap();
        Bitmap pattern = drawable("pattern_1");
        // A tiled pattern repeats every width and height, so the sticker pixel at (100, 100)
        // matches the pattern at (100 mod width, 100 mod height); for a 48 px tile that is (4, 4).
        assertEquals(pattern.getPixel(100 % pattern.getWidth(), 100 % pattern.getHeight()), colored.getPixel(100, 100));
        assertEquals(17, coloring.getColorPosition());
    }

    @Test
    @Config(shadows = ShadowRecordingGPUImage.class)
    public void blendModesAndStrengthPickTheFilterAndTheBlendImage() throws Exception {
        start();
        ImageView picture = view(R.id.imgPictureHolder);
        // Kept to show that choosing the blend tool replaces the shown bitmap object; Bitmap does
        // not override equals, so the inequality is by reference.
        Bitmap before = bitmapOf(picture);
        clickRow(R.id.recyclerMain, 1, R.id.imgHolder);
        assertEquals(View.VISIBLE, view(R.id.horizontalBlendHolder).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.seekBarBlend).getVisibility());
        // Opening the blend tool starts in multiply mode, before any mode button is pressed.
        assertTrue(ShadowRecordingGPUImage.lastFilter instanceof GPUImageMultiplyBlendFilter);
        assertNotEquals(before, bitmapOf(picture));

        // The blend image row chosen sets the second input: blend_2 scaled over the 160x160 picture.
        clickRow(R.id.recyclerMain, 2, R.id.imgHolderMasked);
        // The cast holds only while the last filter takes a second input; the normal mode sets a
        // plain GPUImageFilter, so the image is read before the mode loop.
        Bitmap blend = ((GPUImageTwoInputFilter) ShadowRecordingGPUImage.lastFilter).getBitmap();
        assertEquals(160, blend.getWidth());
        assertEquals(160, blend.getHeight());
        Bitmap source = drawable("blend_2");
        // Both point pairs keep a ratio of 1.6 (128 to 80, 8 to 5), the ratio expected when
        // blend_2 is scaled straight to the 160x160 picture.
        assertEquals(source.getPixel(128, 128), blend.getPixel(80, 80));
        assertEquals(source.getPixel(8, 8), blend.getPixel(5, 5));

        // The buttons and filters arrays are parallel: the i-th button must set exactly the i-th
        // class, compared with equals, so a subclass would fail.
        int[] buttons = {R.id.imgBlendNormal, R.id.imgBlendMultiply, R.id.imgBlendOverlay, R.id.imgBlendSoftLight,
                R.id.imgBlendLighten, R.id.imgBlendScreen, R.id.imgBlendAdd, R.id.imgBlendColorDodge, R.id.imgBlendHardLight};
        Class<?>[] filters = {GPUImageFilter.class, GPUImageMultiplyBlendFilter.class, GPUImageOverlayBlendFilter.class,
                GPUImageSoftLightBlendFilter.class, GPUImageLightenBlendFilter.class, GPUImageScreenBlendFilter.class,
                GPUImageAddBlendFilter.class, GPUImageColorDodgeBlendFilter.class, GPUImageHardLightBlendFilter.class};
        for (int i = 0; i < buttons.length; i++) {
            view(buttons[i]).performClick();
            assertEquals(filters[i], ShadowRecordingGPUImage.lastFilter.getClass());
        }

        // Strength 60 draws the blend image at alpha 60 * 255 / 100 = 153, in the last mode chosen.
        SeekBar strength = view(R.id.seekBarBlend);
        strength.setProgress(60);
        // The strength is applied from onStopTrackingTouch, which setProgress does not call, so
        // the test invokes the listener directly as a finished drag would.
        shadowOf(strength).getOnSeekBarChangeListener().onStopTrackingTouch(strength);
        // Still hard light, the last mode pressed in the loop: strength rebuilds the blend image
        // without changing the mode.
        assertTrue(ShadowRecordingGPUImage.lastFilter instanceof GPUImageHardLightBlendFilter);
        blend = ((GPUImageTwoInputFilter) ShadowRecordingGPUImage.lastFilter).getBitmap();
        // 60 * 255 / 100 = 153; the tolerance of 1 allows for rounding in the alpha.
        assertEquals(153, Color.alpha(blend.getPixel(80, 80)), 1);

        // Done commits the blended preview as the current picture.
        Bitmap shown = bitmapOf(picture);
        view(R.id.imgNext).performClick();
        idle();
        // assertSame: Done stores the very bitmap shown in the preview as the current picture
        // rather than rendering a new one.
        assertSame(shown, BitmapHelper.getInstance().getBitmapCurrent());
        // 3000 is the main toolbar state the editor returns to after Done.
        assertEquals(3000, editor.mAdapterRecyclerMain.getAdapterState());
    }

    @Test
    public void toolbarFramesInColourPatternAndOpacityAndShatterByAdapterState() throws Exception {
        start();
        // has_shattering "0": seven tools, frames (not shatter) after the text tool.
        RecyclerView toolbar = view(R.id.recyclerMain);
        // Seven tools means no shatter entry; row 5 then opens frames (state 3005) together with
        // the opacity slider.
        assertEquals(7, toolbar.getAdapter().getItemCount());
        clickRow(R.id.recyclerMain, 5, R.id.imgHolder);
        assertEquals(3005, editor.mAdapterRecyclerMain.getAdapterState());
        assertEquals(View.VISIBLE, view(R.id.seekBarOpacity).getVisibility());

        ImageView frameHolder = view(R.id.imgFrameHolder);
        // Row 1 of the frame list puts a frame scaled to the picture's 160x160 size into the frame
        // holder.
        clickRow(R.id.recyclerMain, 1, R.id.imgHolder);
        Bitmap frame = bitmapOf(frameHolder);
        assertEquals(160, frame.getWidth());
        assertEquals(160, frame.getHeight());
        // Colour 0 fills the frame's opaque border; its clear middle stays clear.
        assertEquals(color(0), frame.getPixel(0, 0));
        assertEquals(0, Color.alpha(frame.getPixel(80, 80)));
        // Rows under 16 of the second list are colours and rows from 16 are patterns, so row 3
        // gives color_3 and row 16 gives pattern_0.
        clickRow(R.id.recyclerSecond, 3, R.id.imgHolderColor);
        assertEquals(color(3), bitmapOf(frameHolder).getPixel(0, 0));
        clickRow(R.id.recyclerSecond, 16, R.id.imgHolderPattern);
        assertEquals(drawable("pattern_0").getPixel(0, 0), bitmapOf(frameHolder).getPixel(0, 0));

        SeekBar opacity = view(R.id.seekBarOpacity);
        // Opacity acts as soon as the progress changes, with no drag end: progress 40 becomes view
        // alpha 40 / 100 = 0.4.
        opacity.setProgress(40);
        assertEquals(0.4f, frameHolder.getAlpha(), 0.001f);
        // Row 0 removes the frame.
        clickRow(R.id.recyclerMain, 0, R.id.imgHolder);
        assertNull(bitmapOf(frameHolder));

        // The shatter list is reached through the adapter's state: a row shows the tinted shatter_2 mask.
        editor.mAdapterRecyclerMain.setAdapterState(3004);
        clickRow(R.id.recyclerMain, 2, R.id.imgHolder);
        Bitmap shatter = bitmapOf(frameHolder);
        // It keeps the mask's shape, filled with the pattern still chosen (pattern_0).
        Bitmap mask = Bitmap.createScaledBitmap(drawable("shatter_2"), 160, 160, true);
        Bitmap pattern = drawable("pattern_0");
        int filled = 0;
        // Samples every third point of the diagonal, 54 points from (0, 0) to (159, 159).
        for (int x = 0; x < 160; x += 3) {
            assertEquals(Color.alpha(mask.getPixel(x, x)), Color.alpha(shatter.getPixel(x, x)), 2);
            if (Color.alpha(mask.getPixel(x, x)) == 255) {
                // pattern_0 repeats every 48 pixels, so the sample at x = 99 reads the pattern at
                // (3, 3).
                assertEquals(pattern.getPixel(x % 48, x % 48), shatter.getPixel(x, x));
                filled++;
            }
        }
        // Guards against the loop passing with no opaque mask sample checked at all.
        assertTrue(filled > 0);
        clickRow(R.id.recyclerMain, 0, R.id.imgHolder);
        assertNull(bitmapOf(frameHolder));

        // The second list switched to blend types gets blend rows, not colour rows.
        editor.mAdapterRecyclerSecond.setAdapterState(StaticValues.ADAPTER_SECOND_STATE_BLEND_TYPES);
        // Changing the state alone does not rebind rows; notifyDataSetChanged makes the list
        // recreate them with the blend-type layout.
        editor.mAdapterRecyclerSecond.notifyDataSetChanged();
        idle();
        RecyclerView second = view(R.id.recyclerSecond);
        assertNotNull(second.getChildAt(0).findViewById(R.id.imgBlendName));
        // A masked cell laid out with no width yet keeps going.
        View masked = new MaskedImageView(editor);
        // A zero-width layout must not throw; the test only checks that the view accepts it.
        masked.layout(0, 0, 0, 48);
        assertEquals(0, masked.getWidth());
    }

    @Test
    public void filterResultIsShownAndADrawingLandsWhereItWasDrawn() throws Exception {
        start();
        // Adjust starts FilterActivity for a result, with the filter type passed as a string
        // extra.
        view(R.id.imgAdjust).performClick();
        ShadowActivity.IntentForResult filter = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(FilterActivity.class.getName(), filter.intent.getComponent().getClassName());
        assertEquals("FILTER_TYPE_ADJUST", filter.intent.getStringExtra(StaticValues.INTENT_FILTER_TYPE));
        Bitmap filtered = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
        filtered.eraseColor(Color.BLUE);
        // FilterActivity hands its result back through BitmapHelper, so the current picture is set
        // before the result is delivered and the editor is expected to show that same object.
        BitmapHelper.getInstance().setBitmapCurrent(filtered);
        // receiveResult with the started intent routes to onActivityResult using that intent's
        // request code.
        shadowOf(editor).receiveResult(filter.intent, Activity.RESULT_OK, null);
        assertSame(filtered, bitmapOf(view(R.id.imgPictureHolder)));

        // The drawing tool saves the picture first and hands its path to the drawing screen,
        // which shows it at the picture's own size.
        clickRow(R.id.recyclerMain, 6, R.id.imgHolder);
        ShadowActivity.IntentForResult drawing = waitForStarted();
        assertEquals(DrawingActivity.class.getName(), drawing.intent.getComponent().getClassName());
        assertEquals(1111, drawing.requestCode);
        // Built from the editor's intent, so the drawing screen loads the saved file path passed
        // in it.
        Activity drawingScreen = Robolectric.buildActivity(DrawingActivity.class, drawing.intent).setup().get();
        idle();
        Bitmap preview = ImageHelper.getBitmapFromView(drawingScreen.findViewById(R.id.imgPreview));
        // Blue at both (2, 2) and (157, 157) shows the preview spans the whole 160x160 picture.
        assertEquals(Color.BLUE, preview.getPixel(2, 2));
        assertEquals(Color.BLUE, preview.getPixel(157, 157));
        // A cancelled drawing leaves the drawing layer empty.
        shadowOf(editor).receiveResult(drawing.intent, Activity.RESULT_CANCELED, null);
        assertNull(bitmapOf(view(R.id.imgPictureHolderDrawing)));

        // A white stroke over the picture's row 10 lies over the same row back in the editor.
        View canvas = drawingScreen.findViewById(R.id.drawingView);
        // All three events share one timestamp; the stroke runs along y = 10 from x = 5 to x =
        // 155.
        long t = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 10, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 155, 10, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 155, 10, 0));
        drawingScreen.findViewById(R.id.imgNext).performClick();
        idle();
        assertTrue(drawingScreen.isFinishing());
        // The same intent is reused so the result carries the drawing request code 1111.
        shadowOf(editor).receiveResult(drawing.intent, Activity.RESULT_OK, null);
        idle();
        Bitmap shown = ImageHelper.getBitmapFromView(view(R.id.relativeBG));
        assertEquals(160, shown.getWidth());
        // Row 10 carries the white stroke while row 40 still shows the blue picture, so the
        // drawing is laid over the picture at its own coordinates.
        assertEquals(Color.WHITE, shown.getPixel(80, 10));
        assertEquals(Color.BLUE, shown.getPixel(80, 40));
    }

    @Test
    public void nextSavesThePictureWithoutTheStickerOutlineAndOpensShare() throws Exception {
        start();
        StickerView stickerView = view(R.id.stickerView);
        // Same path as the sticker test: the sticker list, then row 1, which adds sticker_1.
        clickRow(R.id.recyclerMain, 2, R.id.imgHolder);
        clickRow(R.id.recyclerMain, 1, R.id.imgHolder);
        // Corner points of the sticker in view coordinates as x, y pairs, read while it is still
        // selected.
        float[] box = stickerView.getHandlingSticker().getMappedBoundPoints();
        // Next deselects the sticker before the tap below selects it again.
        view(R.id.imgNext).performClick();
        idle();
        // Back on the toolbar, a tap on the sticker selects it again before Next is pressed.
        long now = SystemClock.uptimeMillis();
        // Averages corner points 0 and 2 of the bounds; the saved pixel here is compared with
        // pixel (100, 100) of sticker_1.
        float x = (box[0] + box[4]) / 2, y = (box[1] + box[5]) / 2;
        stickerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up 10 ms apart at one spot count as a tap, which selects the sticker under it.
        stickerView.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        assertNotNull(stickerView.getHandlingSticker());
        // With a sticker selected, Next saves the picture on a background thread and opens
        // ShareActivity.
        view(R.id.imgNext).performClick();

        ShadowActivity.IntentForResult share = waitForStarted();
        assertEquals(ShareActivity.class.getName(), share.intent.getComponent().getClassName());
        String path = share.intent.getStringExtra(StaticValues.SHARE_IMAGE_PATH);
        assertTrue(path.endsWith("shareImage.png"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(160, saved.getWidth());
        assertEquals(160, saved.getHeight());
        // The sticker (sticker_1 in the middle) is in it, the red picture around its clear corner,
        // and no white selection outline on that corner.
        assertEquals(drawable("sticker_1").getPixel(100, 100), saved.getPixel((int) x, (int) y));
        // The corner and the pixel one step inside it stay red, so neither the sticker's clear
        // corner nor a selection outline covers the picture there.
        assertEquals(Color.RED, saved.getPixel((int) box[0], (int) box[1]));
        assertEquals(Color.RED, saved.getPixel((int) box[0] + 1, (int) box[1] + 1));
    }

    @Test
    public void backAsksAndOkCloses() throws Exception {
        start();
        view(R.id.imgBack).performClick();
        // The exit dialog is the latest shown; Cancel must close it without finishing the
        // activity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btnExitCancel).performClick();
        assertFalse(editor.isFinishing());
        // The system back key shows the same exit dialog as the back button, and its OK finishes
        // the editor.
        editor.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnExitOK).performClick();
        assertTrue(editor.isFinishing());
    }
}
