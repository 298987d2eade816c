/*
 * An image view that shows its image only through a mask drawable stretched to the view's size.
 * The mask is rebuilt in onSizeChanged and drawn over the image in onDraw with DST_IN. DST_IN
 * keeps the image's pixels scaled by the mask's alpha, so transparent areas of the mask hide the
 * image.
 */
package com.template.photoeditortsua.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.template.photoeditortsua.R;

public class MaskedImageView extends AppCompatImageView {
    private Paint mPaint;
    private Bitmap bmpMask = null;
    private Context mContext;
    private int width;
    private int height;

    public MaskedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Init(context);
    }

    public MaskedImageView(Context context, AttributeSet attrs) {

        super(context, attrs);
        Init(context);
    }

    public MaskedImageView(Context context) {
        super(context);
        Init(context);
    }

    private void Init(Context context) {
        // A hardware layer gives the view its own offscreen buffer, so DST_IN combines the mask
        // with this view's pixels only and not with whatever lies behind the view.
        setLayerType(LAYER_TYPE_HARDWARE, null);
        mContext = context;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // The mask is decoded and rescaled on every size change so it always matches the view size
        // exactly. A view with no width or height shows nothing and gets no mask.
        if (width > 0 && height > 0) {
            bmpMask = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.mask);
            bmpMask = Bitmap.createScaledBitmap(bmpMask, width, height, true);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image has to be drawn first for the mask to cut it. Until a non-zero size has been
        // seen there is no mask, and the image shows unmasked.
        super.onDraw(canvas);
        if (bmpMask != null) {
            canvas.drawBitmap(bmpMask, 0f, 0f, mPaint);
        }
    }
}
