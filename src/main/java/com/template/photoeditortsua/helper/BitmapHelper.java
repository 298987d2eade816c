/*
 * A lazily created singleton that holds editing state shared across classes: the current bitmap, a
 * separate drawing bitmap, the path of the original image file, and a view width and height. Width
 * and height start at 0 until they are set directly or copied from the current bitmap.
 */
package com.template.photoeditortsua.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapHelper {
    private static BitmapHelper mBitmapHelper;
    private Bitmap mBitmapCurrent;
    private Bitmap mBitmapDrawing;
    private String bitmapPath;
    private int viewWidth, viewHeight;

    private BitmapHelper() {
        viewWidth = viewHeight = 0;
    }

    public static BitmapHelper getInstance() {
        if(mBitmapHelper == null) {
            mBitmapHelper = new BitmapHelper();
        }
        return mBitmapHelper;
    }

    /**
     * Decodes the file again on every call, so each call returns a new Bitmap, or null if the file
     * can't be decoded.
     */
    public Bitmap getBitmapOriginal() {
        return BitmapFactory.decodeFile(bitmapPath);
    }

    public Bitmap getBitmapCurrent() {
        return mBitmapCurrent;
    }

    public void setBitmapCurrent(Bitmap bitmapCurrent) {
        mBitmapCurrent = bitmapCurrent;
    }

    /**
     * Leaves the previous width and height in place when no current bitmap is set.
     */
    public void setViewWidthAndHeight() {
        if(mBitmapCurrent != null) {
            viewWidth = mBitmapCurrent.getWidth();
            viewHeight = mBitmapCurrent.getHeight();
        }
    }

    public Bitmap getBitmapDrawing() {
        return mBitmapDrawing;
    }

    public void setBitmapDrawing(Bitmap bitmapDrawing) {
        if(bitmapDrawing != null) {
            mBitmapDrawing = Bitmap.createBitmap(bitmapDrawing);
        } else {
            mBitmapDrawing = null;
        }
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }

    public void setBitmapOriginalPath(String bitmapOriginalPath) {
        bitmapPath =bitmapOriginalPath;
    }
}
