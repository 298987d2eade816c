/*
 * Drives DrawingActivity through clicks on its tool views and synthetic touches on the drawing
 * view. Results are read as pixels, either from the view drawn into a bitmap or from the drawing
 * BitmapHelper holds after Next. open() writes a 120 by 80 grey picture and sets BitmapHelper's
 * view size and earlier drawing before the activity is built. Stroke coordinates are view
 * coordinates, so the tests rely on the view being laid out at 120 wide, which open() checks.
 */
package com.template.photoeditortsua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.template.photoeditortsua.drawing.MyDrawingView;
import com.template.photoeditortsua.helper.BitmapHelper;
import com.template.photoeditortsua.helper.ImageHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * DrawingActivity started as the editor starts it: the saved picture's path in
 * STRING_EXTRA_BITMAP, the view size and any earlier drawing in BitmapHelper.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawingActivityTest {

    private Activity activity;

    /**
     * earlierDrawing is null to mean a first visit with nothing drawn before.
     */
    private void open(Bitmap earlierDrawing) throws Exception {
        Bitmap picture = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "drawing.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BitmapHelper.getInstance().setViewWidth(120);
        BitmapHelper.getInstance().setViewHeight(80);
        // BitmapHelper is a single shared instance, so each open() overwrites whatever a previous
        // test left there.
        BitmapHelper.getInstance().setBitmapDrawing(earlierDrawing);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrawingActivity.class)
                .putExtra("STRING_EXTRA_BITMAP", file.getAbsolutePath());
        activity = Robolectric.buildActivity(DrawingActivity.class, intent).setup().get();
        // Runs the posted work so layout completes. The width check that follows confirms the
        // stroke coordinates fall inside the view.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(120, activity.findViewById(R.id.drawingView).getWidth());
    }

    /** A horizontal finger stroke across the drawing view at height y. */
    private void stroke(float x0, float x1, float y) {
        View view = activity.findViewById(R.id.drawingView);
        // All events share one down time, which makes them a single gesture.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        // With x0 at 10 and x1 at 110, moves are sent at 10, 20 … 110, eleven in all, so the path
        // crosses every column the assertions read on that row.
        for (float x = x0; x <= x1; x += 10) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x1, y, 0));
    }

    private Bitmap drawn() {
        return ImageHelper.getBitmapFromView(activity.findViewById(R.id.drawingView));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void strokeInChosenColourAndOpacityIsHandedBackOnNext() throws Exception {
        open(null);
        click(R.id.imgColor);
        RecyclerView colors = activity.findViewById(R.id.recyclerColors);
        assertEquals(View.VISIBLE, colors.getVisibility());
        // The colour list is measured and laid out by hand, 2000 pixels wide, so that a holder
        // exists at position 3 to be clicked.
        colors.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(56, View.MeasureSpec.EXACTLY));
        colors.layout(0, 0, 2000, 56);
        colors.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.imgColor).performClick();
        // The colour expected from the swatch at position 3.
        int colour = activity.getResources().getColor(R.color.color_3, null);

        click(R.id.imgAlpha);
        SeekBar seekBar = activity.findViewById(R.id.seekBar);
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        // Opacity starts at full, shown as 100.
        assertEquals(100, seekBar.getProgress());
        // Halving it should give an alpha near 255 × 50 / 100 = 127.5. The check below accepts 127
        // within 3.
        seekBar.setProgress(50);
        // Reopening opacity shows the same value and leaves the alpha as it was.
        click(R.id.imgPaint);
        click(R.id.imgAlpha);
        assertEquals(50, seekBar.getProgress());
        stroke(10, 110, 40);

        // Next ends the screen with RESULT_OK and leaves the drawing in BitmapHelper.
        click(R.id.imgNext);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        Bitmap result = BitmapHelper.getInstance().getBitmapDrawing();
        // The result takes the view size that open() put in BitmapHelper.
        assertEquals(120, result.getWidth());
        assertEquals(80, result.getHeight());
        int pixel = result.getPixel(60, 40);
        assertEquals(127, Color.alpha(pixel), 3);
        // Red and blue get a tolerance of 4 for rounding at half opacity. Green is not compared.
        assertEquals(Color.red(colour), Color.red(pixel), 4);
        assertEquals(Color.blue(colour), Color.blue(pixel), 4);
        // A point off the stroke stays transparent, so the result holds only the strokes, not the
        // grey picture beneath them.
        assertEquals(Color.TRANSPARENT, result.getPixel(60, 5));
    }

    @Test
    public void eraserUndoRedoAndClear() throws Exception {
        // The drawing made on an earlier visit: a black square in the top-left corner.
        Bitmap earlier = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 10; y++) {
            for (int x = 0; x < 10; x++) {
                earlier.setPixel(x, y, Color.BLACK);
            }
        }
        open(earlier);
        // The earlier drawing shows on the view again.
        assertEquals(Color.BLACK, drawn().getPixel(5, 5));
        stroke(10, 110, 40);
        // With no colour chosen, the stroke is white.
        assertEquals(Color.WHITE, drawn().getPixel(30, 40));

        click(R.id.imgEraser);
        // The eraser stroke reaches only x = 60, so (30, 40) is cleared while (100, 40) keeps the
        // white stroke.
        stroke(10, 60, 40);
        assertEquals(Color.TRANSPARENT, drawn().getPixel(30, 40));
        assertEquals(Color.WHITE, drawn().getPixel(100, 40));

        click(R.id.imgUndo);
        assertEquals(Color.WHITE, drawn().getPixel(30, 40));
        click(R.id.imgRedo);
        assertEquals(Color.TRANSPARENT, drawn().getPixel(30, 40));

        // Clear wipes the strokes and the earlier drawing; undo brings back the strokes only.
        click(R.id.imgClear);
        Bitmap cleared = drawn();
        assertEquals(Color.TRANSPARENT, cleared.getPixel(100, 40));
        assertEquals(Color.TRANSPARENT, cleared.getPixel(5, 5));
        click(R.id.imgUndo);
        assertEquals(Color.WHITE, drawn().getPixel(100, 40));
        // The eraser stroke still applies at (30, 40) after the undo.
        assertEquals(Color.TRANSPARENT, drawn().getPixel(30, 40));
        assertEquals(Color.TRANSPARENT, drawn().getPixel(5, 5));
    }

    @Test
    public void aDrawingViewMadeInCodeDrawsStrokes() {
        // Built in code without attributes, then measured and laid out by hand at 50 by 50,
        // because it has no parent to size it.
        MyDrawingView view = new MyDrawingView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 50, 50);
        long t = SystemClock.uptimeMillis();
        // One move from x 5 to 45 at y 25 crosses the pixel (25, 25) checked below.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 25, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 45, 25, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 45, 25, 0));
        assertEquals(Color.WHITE, ImageHelper.getBitmapFromView(view).getPixel(25, 25));
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        open(null);
        click(R.id.imgBack);
        // Back shows a confirmation dialog instead of leaving at once, and Cancel keeps the screen
        // open.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.exit_without_saving),
                ((TextView) dialog.findViewById(R.id.txtTittle)).getText().toString());
        dialog.findViewById(R.id.btnExitCancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // The system back goes through the same dialog. Its OK finishes the screen with
        // RESULT_CANCELED, so no drawing is reported as done.
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnExitOK).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
