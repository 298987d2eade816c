package com.template.photoeditortsua.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

/**
 * A sticker is a box of getWidth x getHeight at the origin; its matrix places, scales and rotates
 * that box on the sticker view.
 */
public abstract class Sticker {
    private final Matrix matrix = new Matrix();

    @NonNull
    public Matrix getMatrix() {
        return matrix;
    }

    public abstract void draw(@NonNull Canvas canvas);

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract Drawable getDrawable();

    public abstract Sticker setDrawable(@NonNull Drawable drawable);

    public abstract Sticker setAlpha(int alpha);

    /**
     * The base holds nothing to free; subclasses drop their drawable after calling this.
     */
    public void release() {
    }

    /**
     * The corners of the box on the view, clockwise from the top left: x0, y0 … x3, y3.
     */
    public float[] getMappedBoundPoints() {
        float[] points = {0, 0, getWidth(), 0, getWidth(), getHeight(), 0, getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    /**
     * Whether the view point (x, y) falls inside the box, found by mapping the point back through
     * the inverted matrix.
     */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }
}
