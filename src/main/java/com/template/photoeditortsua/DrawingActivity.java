/*
 * Lets the user draw over a photo: the image file named in the launching intent is shown under a
 * MyDrawingView of the same size, and a row of tool buttons drives that view. Taps on paint,
 * color, opacity and eraser go through onClick, which marks the tool, shows or hides the slider
 * group or the color list, and records the tool in currentState. The one SeekBar listener then
 * reads currentState to decide whether a slider move sets brush size, eraser size or alpha. Undo,
 * redo and clear act on the drawing view directly. Next renders the drawing view to a bitmap,
 * stores it in BitmapHelper and finishes with RESULT_OK, either at once or after an interstitial
 * closes, while back asks through DialogExit and finishes with RESULT_CANCELED. The banner ad is
 * created in onCreate, added when loaded, and paused, resumed and destroyed along with the
 * activity.
 */
package com.template.photoeditortsua;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.template.photoeditortsua.adapters.AdapterColors;
import com.template.photoeditortsua.dialogs.DialogExit;
import com.template.photoeditortsua.drawing.MyDrawingView;
import com.template.photoeditortsua.helper.BitmapHelper;
import com.template.photoeditortsua.helper.ImageHelper;
import com.template.photoeditortsua.helper.StaticValues;
import com.template.photoeditortsua.helper.ThaliaAdManager;
import com.template.photoeditortsua.interfaces.AdapterColorInterface;
import com.template.photoeditortsua.interfaces.DialogExitClickInterface;

/**
 * The activity is its own click, color, exit-dialog and ad listener, so every callback lands on
 * this one instance and shares its fields.
 */
public class DrawingActivity extends Activity implements View.OnClickListener, AdapterColorInterface, DialogExitClickInterface, ThaliaAdManager.BannerListenerInterface, ThaliaAdManager.OnInterstitialClosed {
    private AdView Banner;
    private RelativeLayout BannerHolder;
    /**
     * Tool mode, -1 until a tool is picked, else one of StaticValues' STATE_PAINT (size),
     * STATE_COLOR, STATE_ALPHA, STATE_ERASE, STATE_UNDO, STATE_REDO and STATE_CLEAR. The slider
     * listener and the tool toggles both read it.
     */
    private int currentState = -1;
    ImageView imgSeekBarPreview;
    AdapterColors mAdapterColors;
    Group mGroupSlider;
    HorizontalScrollView mHorizontalScrollView;
    MyDrawingView mMyDrawingView;
    RecyclerView recyclerColors;
    RelativeLayout relativeBG;
    SeekBar mSeekBar;
    /**
     * Per-tool panel flags, true while that tool's panel is open. A second tap on the already
     * active tool reads its flag to close or reopen the panel. Switching tools does not reset the
     * other flags, and a tool's flag is only read when that same tool is tapped twice in a row.
     */
    private boolean paintSlider = false;
    private boolean colorSlider = false;
    private boolean eraserSlider = false;
    private boolean opacitySlider = false;

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_drawing);
        this.mGroupSlider = findViewById(R.id.groupSlider);
        this.BannerHolder = findViewById(R.id.BannerHolder);
        // Passes this as the banner listener; the banner is only put on screen later, in
        // bannerLoaded.
        this.Banner = ThaliaAdManager.getInstance().createBanner(this, this);
        this.mAdapterColors = new AdapterColors(this, this);
        this.recyclerColors = findViewById(R.id.recyclerColors);
        this.recyclerColors.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        this.recyclerColors.setAdapter(this.mAdapterColors);
        ImageView imageView = findViewById(R.id.imgPreview);
        this.mMyDrawingView = findViewById(R.id.drawingView);
        this.imgSeekBarPreview = findViewById(R.id.imgSeekBarPreview);
        // The photo and the drawing view get identical width and height from BitmapHelper, so a
        // stroke position maps to the same spot on the photo.
        imageView.getLayoutParams().width = BitmapHelper.getInstance().getViewWidth();
        imageView.getLayoutParams().height = BitmapHelper.getInstance().getViewHeight();
        this.mMyDrawingView.getLayoutParams().width = BitmapHelper.getInstance().getViewWidth();
        this.mMyDrawingView.getLayoutParams().height = BitmapHelper.getInstance().getViewHeight();
        // BitmapFactory.decodeFile returns null when the path is missing or cannot be decoded, and
        // the ImageView then shows no image.
        imageView.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra(StaticValues.STRING_EXTRA_BITMAP)));
        this.mHorizontalScrollView = findViewById(R.id.horizontalHolder);
        this.mHorizontalScrollView.setVerticalScrollBarEnabled(false);
        this.mHorizontalScrollView.setHorizontalScrollBarEnabled(false);
        this.mSeekBar = findViewById(R.id.seekBar);
        this.mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for user drags and also for the setProgress calls in onClick whenever the
                // value changes. In any other state (color, undo, redo, clear or -1) slider moves
                // change nothing.
                if (DrawingActivity.this.currentState == StaticValues.STATE_PAINT) {
                    DrawingActivity.this.mMyDrawingView.setPaintSize(progress);
                    // The preview grows with the size: progress 0 gives scale 0.2, 80 gives 1.0,
                    // 100 gives 1.2.
                    float scale = (progress + 20) / 100.0f;
                    DrawingActivity.this.imgSeekBarPreview.setScaleX(scale);
                    DrawingActivity.this.imgSeekBarPreview.setScaleY(scale);
                } else if (DrawingActivity.this.currentState == StaticValues.STATE_ERASE) {
                    DrawingActivity.this.mMyDrawingView.setEraserPaintSize(progress);
                    float scale = (progress + 20) / 100.0f;
                    DrawingActivity.this.imgSeekBarPreview.setScaleX(scale);
                    DrawingActivity.this.imgSeekBarPreview.setScaleY(scale);
                } else if (DrawingActivity.this.currentState == StaticValues.STATE_ALPHA) {
                    // The slider's 0..100 becomes alpha 0..255 for the paint, for example 50 gives
                    // 127, while the preview uses the same value as 0.5 view alpha.
                    DrawingActivity.this.mMyDrawingView.setPaintAlpha(DrawingActivity.this.CalculateRange(progress));
                    DrawingActivity.this.imgSeekBarPreview.setAlpha(progress / 100.0f);
                    // Scale is pinned in opacity mode so the preview changes only in transparency.
                    DrawingActivity.this.imgSeekBarPreview.setScaleX(1.2f);
                    DrawingActivity.this.imgSeekBarPreview.setScaleY(1.2f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        this.relativeBG = findViewById(R.id.relativeBG);
        // All panels start hidden; nothing shows until a tool is tapped.
        this.relativeBG.setVisibility(View.GONE);
        this.mGroupSlider.setVisibility(View.GONE);
        this.recyclerColors.setVisibility(View.GONE);
        findViewById(R.id.imgPaint).setOnClickListener(this);
        findViewById(R.id.imgColor).setOnClickListener(this);
        findViewById(R.id.imgAlpha).setOnClickListener(this);
        findViewById(R.id.imgEraser).setOnClickListener(this);
        findViewById(R.id.imgUndo).setOnClickListener(this);
        findViewById(R.id.imgRedo).setOnClickListener(this);
        findViewById(R.id.imgClear).setOnClickListener(this);
        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.imgNext).setOnClickListener(this);
    }

    /**
     * Clears all four tool markers so that only the marker the caller sets afterwards is visible.
     * Undo, redo and clear never call it, so the last tool marker stays lit.
     */
    private void DeselectAll() {
        findViewById(R.id.imgPaintSelected).setVisibility(View.INVISIBLE);
        findViewById(R.id.imgColorSelected).setVisibility(View.INVISIBLE);
        findViewById(R.id.imgAlphaSelected).setVisibility(View.INVISIBLE);
        findViewById(R.id.imgEraserSelected).setVisibility(View.INVISIBLE);
    }

    // Maps a 0..100 slider value to a 0..255 alpha value
    private int CalculateRange(int progress) {
        // Integer math truncates: 100 gives 255, 50 gives 127, 1 gives 2.
        return progress * 255 / 100;
    }

    // Maps a 0..255 alpha value back to a 0..100 slider value
    private int ReverseRange(int alpha) {
        // Rounding makes this the exact inverse of CalculateRange: 127 maps back to 50, so
        // reopening opacity keeps the slider and the alpha where they were.
        return Math.round(alpha * 100 / 255f);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgAlpha:
                // Each of the four tool cases follows the same pattern: a first tap opens the
                // panel, and repeated taps on the same tool flip it closed and open using that
                // tool's flag.
                DeselectAll();
                findViewById(R.id.imgSeekBar).setBackgroundResource(R.drawable.icon_opacity);
                if (this.currentState != StaticValues.STATE_ALPHA) {
                    this.mMyDrawingView.enablePaint();
                    this.recyclerColors.setVisibility(View.GONE);
                    this.relativeBG.setVisibility(View.VISIBLE);
                    this.mGroupSlider.setVisibility(View.VISIBLE);
                    opacitySlider = true;

                } else {
                    if (opacitySlider) {
                        this.recyclerColors.setVisibility(View.GONE);
                        this.relativeBG.setVisibility(View.GONE);
                        this.mGroupSlider.setVisibility(View.GONE);
                        opacitySlider = false;
                    } else {

                        this.recyclerColors.setVisibility(View.GONE);
                        this.relativeBG.setVisibility(View.VISIBLE);
                        this.mGroupSlider.setVisibility(View.VISIBLE);
                        opacitySlider = true;
                    }
                }
                // The state is set before setProgress so that, if the value changes, the listener
                // treats it as an alpha change rather than a change for the previous tool.
                this.currentState = StaticValues.STATE_ALPHA;
                // Loads the slider from the view's current alpha, for example alpha 255 gives
                // progress 100.
                this.mSeekBar.setProgress(ReverseRange(this.mMyDrawingView.getPaintAlpha()));
                findViewById(R.id.imgAlphaSelected).setVisibility(View.VISIBLE);
                break;
            case R.id.imgBack:
                onBackPressed();
                break;
            case R.id.imgClear:
                this.mMyDrawingView.enablePaint();
                this.mMyDrawingView.clearAll();
                if (BitmapHelper.getInstance().getBitmapDrawing() != null) {
                    new Canvas().drawColor(0, PorterDuff.Mode.CLEAR);
                }
                // Undo, redo and clear leave the tool's selection marker and panel as they were.
                // Only currentState moves off the tool code, so the next tap on that tool counts
                // as a fresh open.
                this.currentState = StaticValues.STATE_CLEAR;
                // Forces a redraw so the cleared drawing view is repainted at once.
                this.mMyDrawingView.invalidate();
                break;
            case R.id.imgColor:
                DeselectAll();
                // The color tool shows the color list instead of the slider group; its color
                // choices arrive through onColorSelected.
                if (this.currentState != StaticValues.STATE_COLOR) {
                    this.mMyDrawingView.enablePaint();
                    this.recyclerColors.setVisibility(View.VISIBLE);
                    this.relativeBG.setVisibility(View.VISIBLE);
                    this.mGroupSlider.setVisibility(View.GONE);
                    colorSlider = true;
                } else {
                    if (colorSlider) {
                        this.recyclerColors.setVisibility(View.GONE);
                        this.relativeBG.setVisibility(View.GONE);
                        this.mGroupSlider.setVisibility(View.GONE);
                        colorSlider = false;
                    } else {

                        this.recyclerColors.setVisibility(View.VISIBLE);
                        this.relativeBG.setVisibility(View.VISIBLE);
                        this.mGroupSlider.setVisibility(View.GONE);
                        colorSlider = true;
                    }
                }
                this.currentState = StaticValues.STATE_COLOR;
                findViewById(R.id.imgColorSelected).setVisibility(View.VISIBLE);
                break;
            case R.id.imgEraser:
                DeselectAll();
                // The eraser reuses the size icon that paint uses, because both tools size a
                // stroke with the slider.
                findViewById(R.id.imgSeekBar).setBackgroundResource(R.drawable.icon_text_outline_size);
                if (this.currentState != StaticValues.STATE_ERASE) {
                    this.mMyDrawingView.enableEraser();
                    this.recyclerColors.setVisibility(View.GONE);
                    this.relativeBG.setVisibility(View.VISIBLE);
                    this.mGroupSlider.setVisibility(View.VISIBLE);
                    eraserSlider = true;

                } else {
                    if (eraserSlider) {
                        this.recyclerColors.setVisibility(View.GONE);
                        this.relativeBG.setVisibility(View.GONE);
                        this.mGroupSlider.setVisibility(View.GONE);
                        eraserSlider = false;
                    } else {
                        this.recyclerColors.setVisibility(View.GONE);
                        this.relativeBG.setVisibility(View.VISIBLE);
                        this.mGroupSlider.setVisibility(View.VISIBLE);
                        eraserSlider = true;
                    }
                }
                this.currentState = StaticValues.STATE_ERASE;
                // The eraser size is truncated to an int for the slider. currentState is already
                // ERASE, so the listener passes the value back to setEraserPaintSize.
                this.mSeekBar.setProgress((int) this.mMyDrawingView.getPaintEraserSize());
                // Opacity mode may have dimmed the preview, so size modes set it back to fully
                // opaque.
                this.imgSeekBarPreview.setAlpha(1.0f);
                findViewById(R.id.imgEraserSelected).setVisibility(View.VISIBLE);
                break;
            case R.id.imgNext:
                // When showInterstitial returns false, the drawing is saved and the activity
                // finishes right here. Otherwise the save waits for interstitialClosed, which
                // checks for the same Back id.
                if (!ThaliaAdManager.getInstance().showInterstitial(getResources().getInteger(R.integer.Back), this)) {
                    // Only the drawing view is captured, not the photo ImageView beneath it.
                    BitmapHelper.getInstance().setBitmapDrawing(ImageHelper.getBitmapFromView(this.mMyDrawingView));
                    setResult(RESULT_OK);
                    finish();
                    break;
                }
                break;
            case R.id.imgPaint:
                DeselectAll();
                if (this.currentState != StaticValues.STATE_PAINT) {
                    this.mMyDrawingView.enablePaint();
                    this.recyclerColors.setVisibility(View.GONE);
                    this.relativeBG.setVisibility(View.VISIBLE);
                    this.mGroupSlider.setVisibility(View.VISIBLE);
                    paintSlider = true;
                } else {
                    if (paintSlider) {
                        this.recyclerColors.setVisibility(View.GONE);
                        this.relativeBG.setVisibility(View.GONE);
                        this.mGroupSlider.setVisibility(View.GONE);
                        paintSlider = false;
                    } else {
                        this.recyclerColors.setVisibility(View.GONE);
                        this.relativeBG.setVisibility(View.VISIBLE);
                        this.mGroupSlider.setVisibility(View.VISIBLE);
                        paintSlider = true;
                    }
                }
                this.currentState = StaticValues.STATE_PAINT;
                // Same ordering as the eraser case: the state is set first so the listener routes
                // the size back to setPaintSize.
                this.mSeekBar.setProgress((int) this.mMyDrawingView.getPaintSize());
                this.imgSeekBarPreview.setAlpha(1.0f);
                findViewById(R.id.imgSeekBar).setBackgroundResource(R.drawable.icon_text_outline_size);
                findViewById(R.id.imgPaintSelected).setVisibility(View.VISIBLE);
                break;
            case R.id.imgRedo:
                // Redo and undo leave the panels and tool markers unchanged and only move
                // currentState off the tool code.
                this.mMyDrawingView.redoPath();
                this.currentState = StaticValues.STATE_REDO;
                break;
            case R.id.imgUndo:
                this.mMyDrawingView.undoPath();
                this.currentState = StaticValues.STATE_UNDO;
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly; leaving goes through the exit dialog and its callback.
        new DialogExit(getString(R.string.exit_without_saving), this, this).show();
    }

    @Override
    public void onDialogExitClick(int id) {
        // Only the OK button finishes, with RESULT_CANCELED and nothing stored in BitmapHelper;
        // any other id leaves the activity open.
        if (id == R.id.btnExitOK) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onColorSelected(int color) {
        // MULTIPLY tints the slider preview icon so it shows the picked color. The same color is
        // passed to the drawing view.
        imgSeekBarPreview.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        this.mMyDrawingView.setPaintColor(color);
    }

    @Override
    protected void onPause() {
        // Each ad lifecycle call is skipped when no banner was created.
        if (this.Banner != null) {
            this.Banner.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (this.Banner != null) {
            this.Banner.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Banner != null) {
            Banner.resume();
        }
    }

    public void bannerLoaded(boolean loaded) {
        if (loaded && this.BannerHolder != null && this.Banner != null) {
            // Emptying the holder first keeps a repeated load from stacking a second copy of the
            // banner inside it.
            this.BannerHolder.removeAllViews();
            this.BannerHolder.addView(this.Banner);
            this.BannerHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void interstitialClosed(int id) {
        // Only the interstitial launched by Next triggers the save and the RESULT_OK finish;
        // closes with any other id are ignored.
        if (id == getResources().getInteger(R.integer.Back)) {
            BitmapHelper.getInstance().setBitmapDrawing(ImageHelper.getBitmapFromView(this.mMyDrawingView));
            setResult(RESULT_OK);
            finish();
        }
    }
}
