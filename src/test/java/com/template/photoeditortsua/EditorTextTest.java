/*
 * Robolectric tests of the editor's text tool on a 320x240 grey picture, opened from toolbar row 4
 * before each test. Text goes in through the edit dialog, then the font, colour, outline, shadow,
 * align, background and pattern panels restyle the selected TextSticker. Results are read either
 * from the sticker's getters or by rendering the StickerView into a bitmap and counting pixels
 * near a colour. Panels share the opacity and size sliders, so each slider changes only the
 * property of the panel opened last.
 */
package com.template.photoeditortsua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.template.photoeditortsua.adapters.AdapterFontsColorsAlign;
import com.template.photoeditortsua.sticker.StickerView;
import com.template.photoeditortsua.sticker.TextSticker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EditorTextTest {
    private EditorActivity editor;
    private StickerView stickerView;

    /** Opens the editor the way SetImage does (a picture as wide as the screen) and the text tool from the toolbar (item 4). */
    @Before
    public void openTextTool() throws Exception {
        // The picture is as wide as the screen, so the sticker view has room for the align tests
        // to move text 50 px either way.
        editor = Screens.openEditor(320, 240, Color.GRAY);
        idle();
        stickerView = editor.findViewById(R.id.stickerView);
        // Row 4 of the toolbar opens the text editor panel; the assertion makes every test start
        // with it visible.
        pick(R.id.recyclerMain, 4, R.id.imgHolder);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.textEditor).getVisibility());
    }

    private void idle() {
        // One 2 s advance of the main looper, enough for the posts the text tool makes after a
        // click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private void click(int id) {
        editor.findViewById(id).performClick();
        idle();
    }

    private void pick(int recyclerId, int position, int viewId) {
        RecyclerView recycler = editor.findViewById(recyclerId);
        recycler.scrollToPosition(position);
        idle();
        recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
        idle();
    }

    /** Taps the edit button and answers the dialog; returns the text it opened with. */
    private String edit(String text) {
        click(R.id.imgTextEdit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.editText);
        String shown = field.getText().toString();
        // Setting the field and pressing OK applies the text; an empty text adds no sticker.
        field.setText(text);
        dialog.findViewById(R.id.btnOK).performClick();
        idle();
        assertFalse(dialog.isShowing());
        return shown;
    }

    private TextSticker text() {
        return (TextSticker) stickerView.getHandlingSticker();
    }

    private Bitmap drawn() {
        // Renders the whole sticker view into a new bitmap so pixel checks see exactly what it
        // draws.
        Bitmap b = Bitmap.createBitmap(stickerView.getWidth(), stickerView.getHeight(), Bitmap.Config.ARGB_8888);
        stickerView.draw(new Canvas(b));
        return b;
    }

    /** {count, leftmost x, rightmost x} of the drawn pixels near the colour. */
    private int[] ink(int colour) {
        Bitmap b = drawn();
        int[] r = {0, Integer.MAX_VALUE, -1};
        for (int y = 0; y < b.getHeight(); y++)
            for (int x = 0; x < b.getWidth(); x++) {
                int p = b.getPixel(x, y);
                if (Color.alpha(p) > 200 && Math.abs(Color.red(p) - Color.red(colour)) < 30
                        && Math.abs(Color.green(p) - Color.green(colour)) < 30 && Math.abs(Color.blue(p) - Color.blue(colour)) < 30) {
                    r[0]++;
                    r[1] = Math.min(r[1], x);
                    r[2] = Math.max(r[2], x);
                }
            }
        return r;
    }

    /**
     * Colour resources are named color_<position>, matching the rows of the colour list.
     */
    private int color(int position) {
        return editor.getResources().getColor(editor.getResources().getIdentifier("color_" + position, "color", editor.getPackageName()));
    }

    /**
     * Down and up 20 ms apart make one tap; two of them 100 ms apart count as a double tap.
     */
    private void tap(float x, float y, long time) {
        stickerView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        stickerView.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void textIsAddedEditedAndEmptyTextAddsNothing() {
        // With no sticker, empty text adds nothing, and the font button then only shows a toast
        // asking for text.
        assertEquals("", edit(""));
        assertNull(stickerView.getHandlingSticker());
        click(R.id.imgTextFont);
        assertEquals(editor.getString(R.string.add_or_select_text_to_edit), ShadowToast.getTextOfLatestToast());

        // New text starts black, so more than 50 near-black pixels show it was drawn.
        assertEquals("", edit("Hello"));
        TextSticker sticker = text();
        assertEquals("Hello", sticker.getText());
        assertTrue(ink(Color.BLACK)[0] > 50);
        // A second edit reopens the dialog with the old text and changes the same sticker object
        // instead of adding one.
        assertEquals("Hello", edit("World"));
        assertSame(sticker, text());
        assertEquals("World", sticker.getText());

        // Next closes the text tool; a double tap on the text opens it again
        click(R.id.imgNext);
        assertEquals(View.GONE, editor.findViewById(R.id.textEditor).getVisibility());
        long t = SystemClock.uptimeMillis();
        tap(stickerView.getWidth() / 2f, stickerView.getHeight() / 2f, t);
        tap(stickerView.getWidth() / 2f, stickerView.getHeight() / 2f, t + 100);
        idle();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.textEditor).getVisibility());
        assertEquals("World", edit("Again"));
        assertEquals("Again", sticker.getText());

        // While another tool is open a double tap leaves the text tool shut; Done closes that tool.
        click(R.id.imgNext);
        pick(R.id.recyclerMain, 1, R.id.imgHolder);
        t = SystemClock.uptimeMillis();
        tap(stickerView.getWidth() / 2f, stickerView.getHeight() / 2f, t);
        tap(stickerView.getWidth() / 2f, stickerView.getHeight() / 2f, t + 100);
        idle();
        assertEquals(View.GONE, editor.findViewById(R.id.textEditor).getVisibility());
        click(R.id.imgNext);
        // Done closes the blend panel and returns the toolbar to state 3000.
        assertEquals(View.GONE, editor.findViewById(R.id.horizontalBlendHolder).getVisibility());
        assertEquals(3000, editor.mAdapterRecyclerMain.getAdapterState());
    }

    @Test
    public void styleControlsRestyleTheSelectedText() {
        edit("Hi");
        Bitmap before = drawn();
        click(R.id.imgTextFont);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.recyclerTextEditor).getVisibility());
        // Row 1 of the font list sets typeface 1, which changes the rendered text.
        pick(R.id.recyclerTextEditor, 1, R.id.imgColor);
        assertEquals(1, text().getTypefacePosition());
        assertFalse(drawn().sameAs(before));
        // A tap while the list is being rebuilt (the cell has no position yet) changes nothing.
        RecyclerView list = editor.findViewById(R.id.recyclerTextEditor);
        // The cell is fetched before notifyDataSetChanged; clicked while its holder has no adapter
        // position, the click must be ignored, so typeface 1 stays.
        View cell = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.imgColor);
        list.getAdapter().notifyDataSetChanged();
        cell.performClick();
        idle();
        assertEquals(1, text().getTypefacePosition());
        // Switched to colours, the list shows swatches, not the font pictures of reused cells.
        ((AdapterFontsColorsAlign) list.getAdapter()).setAdapterType(1);
        idle();
        assertTrue(((ImageView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgColor))
                .getDrawable() instanceof GradientDrawable);

        click(R.id.imgTextColor);
        pick(R.id.recyclerTextEditor, 2, R.id.imgColor);
        // Colour 2 replaces black entirely: no near-black pixel is left.
        assertTrue(ink(color(2))[0] > 50);
        assertEquals(0, ink(Color.BLACK)[0]);

        click(R.id.imgTextOutline);
        ((SeekBar) editor.findViewById(R.id.seekBarOutlineSize)).setProgress(40);
        pick(R.id.recyclerTextEditor, 7, R.id.imgColor);
        assertEquals(8, text().getOutlineWidth());
        assertTrue(ink(color(7))[0] > 50);

        click(R.id.imgTextShadow);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.linearShadow).getVisibility());
        ((SeekBar) editor.findViewById(R.id.seekBarShadowX)).setProgress(100);
        pick(R.id.recyclerTextEditor, 10, R.id.imgColor);
        assertTrue(ink(color(10))[0] > 20);

        // Leftmost and rightmost x of the outline colour with the default centred alignment, the
        // baseline for the align rows.
        int[] centred = ink(color(7));
        click(R.id.imgTextAlign);
        pick(R.id.recyclerTextEditor, 0, R.id.imgColor);
        // Align row 0 moves the outline's left edge more than 50 px left, and row 2 moves its
        // right edge more than 50 px right, of the centred position.
        assertTrue(ink(color(7))[1] < centred[1] - 50);
        pick(R.id.recyclerTextEditor, 2, R.id.imgColor);
        assertTrue(ink(color(7))[2] > centred[2] + 50);

        click(R.id.imgTextBGColor);
        pick(R.id.recyclerTextEditor, 12, R.id.imgColor);
        // Picking a background colour sets the opacity slider to 100, so the background fills more
        // than 1000 pixels in colour 12.
        assertEquals(100, ((SeekBar) editor.findViewById(R.id.seekBarOpacityText)).getProgress());
        assertTrue(ink(color(12))[0] > 1000);

        int red = ink(color(2))[0];
        click(R.id.imgTextPattern);
        pick(R.id.recyclerTextEditor, 0, R.id.imgColor);
        assertEquals(0, text().getSelectedPattern());
        // Pattern 0 replaces the colour-2 fill, leaving under a tenth of its pixels.
        assertTrue(ink(color(2))[0] < red / 10);
    }

    @Test
    public void slidersSetTheOpacityAndSizesOfTheOpenPanel() {
        edit("Hi");
        SeekBar opacity = editor.findViewById(R.id.seekBarOpacityText), size = editor.findViewById(R.id.seekBarOutlineSize);
        click(R.id.imgTextColor);
        // Text opacity is progress * 255 / 100 in integers: 40 gives 102, and hiding the black
        // text check shows no fully opaque black pixel remains.
        opacity.setProgress(40);
        assertEquals(102, text().getAlpha());
        assertEquals(0, ink(Color.BLACK)[0]);

        click(R.id.imgTextOutline);
        // In the outline panel the same sliders set outline alpha (50 * 255 / 100 = 127,
        // truncated) and outline width (23 / 5 = 4) and leave the text alpha at 102.
        opacity.setProgress(50);
        size.setProgress(23);
        assertEquals(127, text().getOutlineAlpha());
        assertEquals(4, text().getOutlineWidth());
        assertEquals(102, text().getAlpha());

        click(R.id.imgTextShadow);
        // The shadow X slider opens at 50, its middle.
        assertEquals(50, ((SeekBar) editor.findViewById(R.id.seekBarShadowX)).getProgress());
        ((SeekBar) editor.findViewById(R.id.seekBarShadowX)).setProgress(0);
        ((SeekBar) editor.findViewById(R.id.seekBarShadowY)).setProgress(100);
        // In the shadow panel size 50 sets the shadow radius to 47 and opacity 20 sets shadow
        // alpha 20 * 255 / 100 = 51; the outline width set earlier stays 4.
        size.setProgress(50);
        opacity.setProgress(20);
        assertEquals(0, text().getShadowOffsetX());
        assertEquals(100, text().getShadowOffsetY());
        assertEquals(47, text().getShadowRadius());
        assertEquals(51, text().getShadowAlpha());
        assertEquals(4, text().getOutlineWidth());

        click(R.id.imgTextBGColor);
        // The background panel opens with the opacity slider at 0, since no background colour was
        // chosen.
        assertEquals(0, opacity.getProgress());
        size.setProgress(30);
        opacity.setProgress(60);
        // Here size is the corner radius, taken as is (30), and opacity 60 gives background alpha
        // 153, while shadow alpha keeps 51.
        assertEquals(30, text().getRadius());
        assertEquals(153, text().getBgAlpha());
        assertEquals(51, text().getShadowAlpha());
    }
}
