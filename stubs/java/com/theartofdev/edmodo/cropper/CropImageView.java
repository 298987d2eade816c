// Stand-in for Android-Image-Cropper's CropImageView (not the real library): an ImageView that shows
// the image turned and mirrored as set, and crops it to the largest centred window of the chosen
// aspect ratio.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    private Bitmap mBitmap;
    // 0 and 0 means no fixed ratio: the crop is the whole image.
    private int mAspectRatioX, mAspectRatioY;
    private int mDegrees;
    private boolean mFlipped;
    private boolean mAutoZoomEnabled;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Keeps the bitmap as the source of the crop and shows it turned and mirrored as set. */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        super.setImageBitmap(bitmap == null ? null : render(false));
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        mAspectRatioX = aspectRatioX;
        mAspectRatioY = aspectRatioY;
    }

    public void clearAspectRatio() {
        mAspectRatioX = 0;
        mAspectRatioY = 0;
    }

    public void setAutoZoomEnabled(boolean autoZoomEnabled) {
        mAutoZoomEnabled = autoZoomEnabled;
    }

    /** The absolute rotation, clockwise; any multiple of 360 is the upright image. */
    public void setRotatedDegrees(int degrees) {
        mDegrees = degrees;
        setImageBitmap(mBitmap);
    }

    /** Mirrors the turned image left to right; a second call undoes it. */
    public void flipImageHorizontally() {
        mFlipped = !mFlipped;
        setImageBitmap(mBitmap);
    }

    /** A new bitmap the caller owns, or null when no image is set. */
    public Bitmap getCroppedImage() {
        return mBitmap == null ? null : render(true);
    }

    /**
     * Draws the image rotated, then mirrored, into a new bitmap; with crop, only the largest window
     * of the aspect ratio centred in it. E.g. 300x200 turned 90 degrees is 200x300, and 200x200 at 1:1.
     */
    private Bitmap render(boolean crop) {
        Matrix matrix = new Matrix();
        matrix.postRotate(mDegrees);
        if (mFlipped) {
            matrix.postScale(-1, 1);
        }
        RectF bounds = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        matrix.mapRect(bounds);
        int width = Math.round(bounds.width());
        int height = Math.round(bounds.height());
        int cropWidth = width;
        int cropHeight = height;
        if (crop && mAspectRatioX > 0 && mAspectRatioY > 0) {
            if ((long) width * mAspectRatioY > (long) height * mAspectRatioX) {
                cropWidth = Math.max(1, height * mAspectRatioX / mAspectRatioY);
            } else {
                cropHeight = Math.max(1, width * mAspectRatioY / mAspectRatioX);
            }
        }
        matrix.postTranslate(-bounds.left - (width - cropWidth) / 2, -bounds.top - (height - cropHeight) / 2);
        Bitmap result = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(mBitmap, matrix, null);
        return result;
    }
}
