/*
 * Wraps a Drawable as a sticker whose size is tracked apart from the drawable's intrinsic size.
 * The constructor seeds width and height from the intrinsic dimensions, and scaleWidth and
 * scaleHeight change them by pixel deltas while rebuilding realBounds. draw then applies the
 * sticker matrix and draws into those bounds. Alpha, color position and ID are stored for callers.
 */
package com.template.photoeditortsua.sticker;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public class DrawableSticker extends Sticker {
    private Drawable drawable;
    private Rect realBounds;
    private boolean coloringSticker;
    private int currentHeight;
    private int currentWidth;
    private int colorPosition = 0;
    /**
     * Starts at 0 and changes only through setAlpha, so getAlpha reports 0 until then, whatever
     * the drawable's own alpha is.
     */
    int alpha = 0;
    private int ID;

    public DrawableSticker(Drawable drawable, boolean isColoring) {
        this.drawable = drawable;
        this.coloringSticker = isColoring;
        this.currentHeight = drawable.getIntrinsicHeight();
        this.currentWidth = this.drawable.getIntrinsicWidth();

        // Bounds sit at the origin; the matrix applied in draw, not these bounds, places the
        // sticker.
        realBounds = new Rect(0, 0, getWidth(), getHeight());
    }

    @NonNull
    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @NonNull
    @Override
    public DrawableSticker setDrawable(@NonNull Drawable drawable) {
        this.drawable = drawable;
        return this;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // save and restore keep the concatenated matrix from affecting later drawing on the same
        // canvas.
        canvas.save();
        canvas.concat(getMatrix());
        drawable.setBounds(realBounds);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public DrawableSticker setAlpha(int alpha) {
        drawable.setAlpha(alpha);
        this.alpha = alpha;
        return this;
    }

    public int getAlpha() {
        return alpha;
    }

    @Override
    public int getWidth() {
        return currentWidth;
    }

    @Override
    public int getHeight() {
        return currentHeight;
    }

    @Override
    public void release() {
        super.release();
        if (drawable != null) {
            // draw and setAlpha must not be called after release, since they use the drawable,
            // which is now null.
            drawable = null;
        }
    }

    /**
     * Adds a pixel delta, not a factor; a width of 100 with delta = -20 becomes 80. No lower limit
     * is enforced.
     */
    void scaleWidth(int delta) {
        this.currentWidth += delta;
        this.realBounds = new Rect(0, 0, getWidth(), getHeight());
    }

    void scaleHeight(int delta) {
        this.currentHeight += delta;
        // Same pixel-delta rule as scaleWidth; the bounds are rebuilt so the next draw uses the
        // new height.
        this.realBounds = new Rect(0, 0, getWidth(), getHeight());
    }

    public boolean isColoringSticker() {
        return coloringSticker;
    }

    public int getColorPosition() {
        return colorPosition;
    }

    public void setColorPosition(int colorPosition) {
        this.colorPosition = colorPosition;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

}
