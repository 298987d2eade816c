/*
 * Stores a stroke's path by reference with its own copy of the paint, so later edits to the source
 * paint leave it unchanged.
 */
package com.template.photoeditortsua.drawing;

import android.graphics.Paint;
import android.graphics.Path;

public class PathAndPaint {
    private Path mPath;
    private Paint mPaint;

    public PathAndPaint(Path path, Paint paint) {
        this.mPath = path;
        this.mPaint = new Paint(paint);
    }

    public Path getPath() {
        return mPath;
    }

    public Paint getPaint() {
        return mPaint;
    }
}
