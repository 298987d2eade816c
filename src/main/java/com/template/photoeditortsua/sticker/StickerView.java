package com.template.photoeditortsua.sticker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;

/**
 * Sticker layer over the picture: draws its stickers in the order they were added and outlines
 * the selected (handling) one. A touch on a sticker selects it, the topmost first; one finger
 * drags it and two fingers scale and rotate it around their midpoint. A touch outside every
 * sticker clears the selection and is left to the views below.
 */
@SuppressLint("ClickableViewAccessibility")
public class StickerView extends View {

    private static final int MODE_NONE = 0, MODE_DRAG = 1, MODE_ZOOM = 2;

    private final ArrayList<Sticker> stickers = new ArrayList<>();
    /**
     * Stickers added while the view had no size yet; onSizeChanged places them.
     */
    private final ArrayList<Sticker> stickersToPlace = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path borderPath = new Path();
    /**
     * The sticker's matrix when the gesture began; moves are applied to a copy of it, so they do
     * not add up error.
     */
    private final Matrix downMatrix = new Matrix();
    private final PointF midPoint = new PointF();
    private final int touchSlop;
    private Sticker handlingSticker;
    private OnStickerOperationListener onStickerOperationListener;
    private int currentMode = MODE_NONE;
    private boolean moved;
    private float downX, downY, oldDistance, oldRotation;
    private Sticker lastTappedSticker;
    private long lastTapTime;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setOnStickerOperationListener(OnStickerOperationListener onStickerOperationListener) {
        this.onStickerOperationListener = onStickerOperationListener;
    }

    /**
     * Adds the sticker on top of the others, selects it and reports it through onStickerAdded.
     * The editor always passes position 1, the centre: the sticker goes to the middle of the view,
     * shrunk to fit inside it when it is larger.
     */
    public void addSticker(Sticker sticker, int position) {
        stickers.add(sticker);
        if (getWidth() > 0 && getHeight() > 0) {
            placeSticker(sticker);
        } else {
            stickersToPlace.add(sticker);
        }
        setHandlingSticker(sticker);
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerAdded(sticker);
        }
    }

    private void placeSticker(Sticker sticker) {
        float scale = Math.min(1f, Math.min((float) getWidth() / sticker.getWidth(), (float) getHeight() / sticker.getHeight()));
        Matrix matrix = sticker.getMatrix();
        matrix.setTranslate((getWidth() - sticker.getWidth()) / 2f, (getHeight() - sticker.getHeight()) / 2f);
        matrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            for (Sticker sticker : stickersToPlace) {
                placeSticker(sticker);
            }
            stickersToPlace.clear();
        }
    }

    public Sticker getHandlingSticker() {
        return handlingSticker;
    }

    public Sticker getCurrentSticker() {
        return handlingSticker;
    }

    /**
     * Clears the selection; the sticker itself stays on the view.
     */
    public void removeHandlingSticker() {
        setHandlingSticker(null);
    }

    public boolean isColoringSticker() {
        return handlingSticker instanceof DrawableSticker && ((DrawableSticker) handlingSticker).isColoringSticker();
    }

    private void setHandlingSticker(Sticker sticker) {
        if (handlingSticker != sticker) {
            handlingSticker = sticker;
            invalidate();
            if (onStickerOperationListener != null) {
                onStickerOperationListener.onHandlingStickerChanged();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (handlingSticker != null) {
            float[] points = handlingSticker.getMappedBoundPoints();
            borderPath.reset();
            borderPath.moveTo(points[0], points[1]);
            borderPath.lineTo(points[2], points[3]);
            borderPath.lineTo(points[4], points[5]);
            borderPath.lineTo(points[6], points[7]);
            borderPath.close();
            canvas.drawPath(borderPath, borderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onTouchDown(event);
            case MotionEvent.ACTION_POINTER_DOWN:
                if (handlingSticker != null && currentMode != MODE_NONE && event.getPointerCount() == 2) {
                    currentMode = MODE_ZOOM;
                    oldDistance = calculateDistance(event);
                    oldRotation = calculateRotation(event);
                    midPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    downMatrix.set(handlingSticker.getMatrix());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting a finger ends the pinch; the finger left on the view moves nothing.
                if (currentMode == MODE_ZOOM && handlingSticker != null && onStickerOperationListener != null) {
                    onStickerOperationListener.onStickerZoomFinished(handlingSticker);
                }
                currentMode = MODE_NONE;
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                currentMode = MODE_NONE;
                break;
        }
        return true;
    }

    private boolean onTouchDown(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        moved = false;
        Sticker sticker = findStickerAt(downX, downY);
        setHandlingSticker(sticker);
        if (sticker == null) {
            currentMode = MODE_NONE;
            return false;
        }
        currentMode = MODE_DRAG;
        downMatrix.set(sticker.getMatrix());
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerTouchedDown(sticker);
        }
        return true;
    }

    private void onTouchMove(MotionEvent event) {
        if (handlingSticker == null) {
            return;
        }
        Matrix matrix = handlingSticker.getMatrix();
        if (currentMode == MODE_DRAG) {
            float dx = event.getX() - downX;
            float dy = event.getY() - downY;
            // A move within the touch slop still counts as a tap and leaves the sticker in place.
            if (!moved && Math.hypot(dx, dy) < touchSlop) {
                return;
            }
            moved = true;
            matrix.set(downMatrix);
            matrix.postTranslate(dx, dy);
            invalidate();
        } else if (currentMode == MODE_ZOOM && event.getPointerCount() >= 2) {
            float scale = calculateDistance(event) / oldDistance;
            matrix.set(downMatrix);
            matrix.postScale(scale, scale, midPoint.x, midPoint.y);
            matrix.postRotate(calculateRotation(event) - oldRotation, midPoint.x, midPoint.y);
            invalidate();
        }
    }

    /**
     * Ends a one-finger gesture: a drag reports onStickerDragFinished, a tap onStickerClicked, and
     * a second tap on the same sticker within the double-tap timeout also onStickerDoubleTapped.
     */
    private void onTouchUp(MotionEvent event) {
        Sticker sticker = handlingSticker;
        if (currentMode == MODE_DRAG && sticker != null) {
            if (moved) {
                lastTappedSticker = null;
                if (onStickerOperationListener != null) {
                    onStickerOperationListener.onStickerDragFinished(sticker);
                }
            } else {
                boolean doubleTap = sticker == lastTappedSticker
                        && event.getDownTime() - lastTapTime <= ViewConfiguration.getDoubleTapTimeout();
                lastTappedSticker = doubleTap ? null : sticker;
                lastTapTime = event.getEventTime();
                if (onStickerOperationListener != null) {
                    onStickerOperationListener.onStickerClicked(sticker);
                    if (doubleTap) {
                        onStickerOperationListener.onStickerDoubleTapped(sticker);
                    }
                }
            }
        }
        currentMode = MODE_NONE;
    }

    private Sticker findStickerAt(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private float calculateDistance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private float calculateRotation(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
    }

    /**
     * What the sticker view reports to the editor.
     */
    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);

        void onStickerTouchedDown(Sticker sticker);

        void onStickerScaleWidthFinished(Sticker sticker);

        void onStickerScaleHeightFinished(Sticker sticker);

        void onHandlingStickerChanged();
    }
}
