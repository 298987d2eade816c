/*
 * Freehand drawing surface. Touch events build one stroke at a time in mPath, and on lift the
 * stroke is stored in mPaths with a copy of the paint or eraser paint in use. Each onDraw rebuilds
 * the offscreen bitmap from the starting image and then every stored stroke in order, so an eraser
 * stroke clears only what lies beneath it. The unfinished paint stroke is then drawn on screen
 * over that bitmap. Undo and redo move strokes between mPaths and mUndonePaths, and clearAll parks
 * the strokes in mLastPaths for one undo.
 */
package com.template.photoeditortsua.drawing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.template.photoeditortsua.helper.BitmapHelper;

import java.util.ArrayList;

@SuppressLint("ClickableViewAccessibility")
public class MyDrawingView extends View {

    private Path mPath;
    private Paint mPaint, mPaintErase;
    private Canvas drawingCanvas;
    private Bitmap mBitmap;
    private ArrayList<PathAndPaint> mPaths;
    /**
     * Strokes removed by clearAll, restored by the next undo when mPaths is empty.
     */
    private ArrayList<PathAndPaint> mLastPaths = new ArrayList<>();
    /**
     * Redo stack of strokes taken off by undo; emptied whenever a new stroke ends or clearAll
     * runs.
     */
    private ArrayList<PathAndPaint> mUndonePaths = new ArrayList<>();
    private float mCurX = 0, mCurY = 0, mStartX = 0, mStartY = 0;
    boolean erase = false;
    private Context mContext;

    /**
     * Minimum per-axis move in pixels between consecutive touch events for a curve segment to be
     * added.
     */
    private int TOLERANCE = 2;

    public MyDrawingView(Context context) {
        this(context, null);
    }

    public MyDrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStrokeWidth(25);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(Color.WHITE);

        mPaintErase = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintErase.setStrokeWidth(25);
        mPaintErase.setStyle(Paint.Style.STROKE);
        mPaintErase.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mPaintErase.setStrokeJoin(Paint.Join.ROUND);
        mPaintErase.setStrokeCap(Paint.Cap.ROUND);
        mPath = new Path();
        mPaths = new ArrayList<>();

        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    private Bitmap initBitmap;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);


        // Replaced by a mutable ARGB_8888 copy stored back into BitmapHelper, because clearAll
        // wraps it in a Canvas, which needs a mutable bitmap.
        initBitmap = BitmapHelper.getInstance().getBitmapDrawing();
        if (initBitmap != null && !initBitmap.isRecycled())
            try {
                initBitmap = initBitmap.copy(Bitmap.Config.ARGB_8888, true);
                BitmapHelper.getInstance().setBitmapDrawing(initBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }

        // drawingCanvas is first set here, so onDraw and clearAll need a size change to have
        // happened first. A resize replaces the buffer without loss, since onDraw rebuilds it
        // every frame.
        mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawingCanvas = new Canvas(mBitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Both canvases are wiped because each frame replays the whole history instead of adding
        // to the last frame.
        drawingCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);


        if (initBitmap != null && !initBitmap.isRecycled())
            drawingCanvas.drawBitmap(initBitmap, 0, 0, null);

        for (PathAndPaint p : mPaths) {
            drawingCanvas.drawPath(p.getPath(), p.getPaint());
        }

        // An eraser stroke in progress must go to the offscreen canvas because CLEAR on the screen
        // canvas would wipe the view; it goes there before the bitmap is shown.
        if (erase) {
            drawingCanvas.drawPath(mPath, mPaintErase);
        }
        canvas.drawBitmap(mBitmap, 0, 0, null);
        if (!erase) {
            // The in-progress paint stroke uses the live mPaint, so size, color or alpha changes
            // show on it before the finger lifts.
            canvas.drawPath(mPath, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = x;
                mStartY = y;
                actionDown(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                actionMove(x, y);
                break;
            case MotionEvent.ACTION_UP:
                actionUp();
                break;
        }
        invalidate();
        return true;
    }

    private void actionDown(float x, float y) {
        mPath.reset();
        mPath.moveTo(x, y);
        mCurX = x;
        mCurY = y;
    }

    private void actionMove(float x, float y) {
        float dx = Math.abs(x - mCurX);
        float dy = Math.abs(y - mCurY);
        if (dx >= TOLERANCE || dy >= TOLERANCE) {
            // Uses the previous point as control and the midpoint as end to smooth the line. For
            // example, from (10,10) to (20,14) the curve ends at (15,12). Because mCurX and mCurY
            // update on every event, the tolerance compares consecutive events only, and the final
            // point is reached by the lineTo in actionUp.
            mPath.quadTo(mCurX, mCurY, (x + mCurX) / 2, (y + mCurY) / 2);
        }
        mCurX = x;
        mCurY = y;
    }

    private void actionUp() {
        mPath.lineTo(mCurX, mCurY);
        // A tap without movement still leaves a small visible dot
        if (mStartX == mCurX && mStartY == mCurY) {
            mPath.lineTo(mCurX, mCurY + 2);
            mPath.lineTo(mCurX + 1, mCurY + 2);
            mPath.lineTo(mCurX + 1, mCurY);
        }
        if (erase) {
            // PathAndPaint copies the paint, so later setter calls don't alter this finished
            // stroke. mPath is then replaced rather than reset because the stored entry keeps the
            // same Path object.
            mPaths.add(new PathAndPaint(mPath, mPaintErase));
        } else {
            mPaths.add(new PathAndPaint(mPath, mPaint));
        }
        mUndonePaths = new ArrayList<>();
        mPath = new Path();
    }

    private void undo() {
        // After clearAll, mLastPaths holds the cleared strokes, so the first undo brings them back.
        if (mPaths.isEmpty() && !mLastPaths.isEmpty()) {
            mPaths = new ArrayList<>(mLastPaths);
            mLastPaths.clear();
            invalidate();
            return;
        } else if (mPaths.isEmpty())
            return;

        // Pops the newest stroke onto the redo stack. For example, with strokes A, B, C, two undos
        // leave only A drawn, and redo restores B, then C.
        PathAndPaint last = mPaths.get(mPaths.size() - 1);
        mPaths.remove(last);
        if (last != null) {
            mUndonePaths.add(last);
        }
        invalidate();
    }

    private void redo() {
        if (mUndonePaths.isEmpty())
            return;

        PathAndPaint last = mUndonePaths.get(mUndonePaths.size() - 1);
        mPaths.add(last);
        mUndonePaths.remove(last);
        invalidate();
    }

    public void setPaintSize(float size) {
        mPaint.setStrokeWidth(size);
    }

    public void setPaintColor(int color) {
        // setColor also sets alpha from the color's top byte, replacing any earlier setPaintAlpha
        // value.
        mPaint.setColor(color);
    }

    public void setEraserPaintSize(float size) {
        mPaintErase.setStrokeWidth(size);
    }

    public void setPaintAlpha(int alpha) {
        Log.e("SET", "ALPHa");
        mPaint.setAlpha(alpha);
    }

    public void enableEraser() {
        erase = true;
    }

    public void enablePaint() {
        erase = false;
    }

    public void undoPath() {
        undo();
    }

    public void redoPath() {
        redo();
    }

    public float getPaintSize() {
        return mPaint.getStrokeWidth();
    }

    public int getPaintColor() {
        return mPaint.getColor();
    }

    public float getPaintEraserSize() {
        return mPaintErase.getStrokeWidth();
    }

    public boolean isEraserActive() {
        return erase;
    }

    public int getPaintAlpha() {
        Log.e("PastaBar", "ASD :  " + mPaint.getAlpha());
        return mPaint.getAlpha();
    }

    public void clearAll() {
        // mPaths becomes the undo stash as is. A second clearAll with no strokes drawn in between
        // replaces the stash with the empty list, so undo then has nothing to restore.
        mLastPaths = mPaths;
        mUndonePaths = new ArrayList<>();
        mPaths = new ArrayList<>();
        mPath = new Path();

        drawingCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        if (initBitmap != null && !initBitmap.isRecycled()) {
            // The starting image's pixels are erased in place, so an undo after this restores the
            // strokes but not that image.
            new Canvas(initBitmap).drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        invalidate();
    }
}
