package com.template.photoeditortsua.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextStickerTest {
    private static final int GREEN = 0xFF4CAF50, RED = 0xFFF44336;

    private static TextSticker sticker(String text) {
        return new TextSticker(RuntimeEnvironment.getApplication()).setText(text).resizeText();
    }

    /** Draws the sticker's 600x200 box 200 px down a 600x600 bitmap, so overflow shows. */
    private static Bitmap render(TextSticker s) {
        Bitmap b = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        s.getMatrix().setTranslate(0, 200);
        s.draw(new Canvas(b));
        return b;
    }

    /** {count, mean x, mean y, min y, max y} of pixels of the given colour (or any ink for 0). */
    private static float[] ink(Bitmap b, int colour) {
        float n = 0, sx = 0, sy = 0, minY = 1e9f, maxY = -1;
        for (int y = 0; y < b.getHeight(); y++)
            for (int x = 0; x < b.getWidth(); x++) {
                int p = b.getPixel(x, y);
                boolean hit = colour == 0 ? Color.alpha(p) > 100
                        : Color.alpha(p) > 60 && Math.abs(Color.red(p) - Color.red(colour)) < 40
                        && Math.abs(Color.green(p) - Color.green(colour)) < 40 && Math.abs(Color.blue(p) - Color.blue(colour)) < 40;
                if (hit) { n++; sx += x; sy += y; minY = Math.min(minY, y); maxY = Math.max(maxY, y); }
            }
        return new float[]{n, sx / Math.max(n, 1), sy / Math.max(n, 1), minY, maxY};
    }

    @Test
    public void sliderValuesMapToShadowOffsetBlurAndCornerRadius() {
        TextSticker s = sticker("I");
        s.setShadowColor(GREEN);
        // offsets at 50 are zero: a shadow is drawn only once the blur slider passes 10 (radius 3)
        s.setShadowOffsetX(50);
        s.setShadowOffsetY(50);
        s.setShadowRadius(10);
        assertEquals(0, ink(render(s), GREEN)[0], 0);
        s.setShadowRadius(11);
        assertTrue(ink(render(s), GREEN)[0] > 0);
        // 100 and 0 move the shadow 20 px right and 20 px up of the text
        s.setShadowRadius(0);
        s.setShadowOffsetX(100);
        s.setShadowOffsetY(0);
        Bitmap b = render(s);
        float[] text = ink(b, Color.BLACK), shadow = ink(b, GREEN);
        assertEquals(20, shadow[1] - text[1], 2);
        assertEquals(-20, shadow[2] - text[2], 2);

        // the corner slider rounds the background by half its value
        s.setBgColor(RED, 2);
        s.setBgRadius(0);
        assertEquals(RED, render(s).getPixel(0, 200));
        s.setBgRadius(60);
        b = render(s);
        assertEquals(0, Color.alpha(b.getPixel(1, 201)));
        assertEquals(RED, b.getPixel(10, 300));
    }

    @Test
    public void coloursKeepTheAlphaTheSlidersSet() {
        TextSticker s = sticker("I");
        s.setAlpha(102);
        s.setTextColor(RED, 2);
        assertEquals(102, s.getAlpha());
        assertEquals(RED & 0xFFFFFF, s.getColor() & 0xFFFFFF);
        // the shadow keeps its own colour and alpha through a new text colour
        s.setShadowColor(GREEN, 4);
        s.setShadowAlpha(51);
        s.setTextColor(RED, 2);
        assertEquals(51, s.getShadowAlpha());
        assertEquals(GREEN, s.getShadowColor());
        // position -1 (a pattern was chosen) keeps the colour
        s.setTextColor(Color.BLUE, -1);
        assertEquals(RED & 0xFFFFFF, s.getColor() & 0xFFFFFF);
        // a background colour makes a fully transparent background opaque, else keeps its alpha
        s.setBgColor(GREEN, 10);
        assertEquals(255, Color.alpha(render(s).getPixel(5, 300)));
        s.setBgAlpha(128);
        s.setBgColor(RED, 2);
        assertEquals(128, Color.alpha(render(s).getPixel(5, 300)), 1);
    }

    @Test
    public void resizeTextShrinksTextToFitTheBox() {
        // a short word keeps the 32 px maximum
        float[] shortInk = ink(render(sticker("Hi")), 0);
        assertTrue(shortInk[4] - shortInk[3] > 18);
        // a long text is shrunk until all of its lines fit inside the box (rows 200..400)
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 60; i++) text.append("word ");
        TextSticker s = sticker(text.toString());
        float[] longInk = ink(render(s), 0);
        assertTrue(longInk[3] >= 200 && longInk[4] <= 400);
        assertEquals(text.toString(), s.getText());
        // past the 6 px minimum the text is cut at the last whole line and ends in an ellipsis
        for (int i = 0; i < 2000; i++) text.append("word ");
        s = sticker(text.toString());
        longInk = ink(render(s), 0);
        assertTrue(longInk[3] >= 200 && longInk[4] <= 400);
        assertTrue(s.getText().endsWith("…") && s.getText().length() < text.length());
    }
}
