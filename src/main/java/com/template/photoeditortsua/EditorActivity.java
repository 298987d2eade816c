/*
 * Runs the main photo-editing screen. It loads the chosen image through the BitmapHelper singleton
 * and shows it in a gesture image view. Over it sit an overlay layer for frames or shatter masks,
 * a layer for the drawing result, and a sticker view for picture and text stickers. A bottom
 * toolbar RecyclerView swaps between tool lists: blend, stickers, coloring stickers, text, frames,
 * shatter and drawing. The int currentState records which top-level tool was opened and steers the
 * Next button and the save callbacks, while the main adapter's state code steers how item clicks
 * are handled. Filters and drawing run in other activities and return their results through
 * BitmapHelper. Saving runs AsyncSaveBitmap and continues in onSaveBitmapFinish, or in
 * interstitialClosed when an interstitial is shown first.
 */
package com.template.photoeditortsua;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Layout;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.constraintlayout.widget.Group;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alexvasilkov.gestures.views.GestureImageView;
import com.google.android.gms.ads.AdView;
import com.template.photoeditortsua.adapters.AdapterFontsColorsAlign;
import com.template.photoeditortsua.adapters.AdapterRecyclerMain;
import com.template.photoeditortsua.adapters.AdapterRecyclerSecond;
import com.template.photoeditortsua.dialogs.DialogEditText;
import com.template.photoeditortsua.dialogs.DialogExit;
import com.template.photoeditortsua.filter_editor.GPUImageFilterHelper;
import com.template.photoeditortsua.helper.AsyncSaveBitmap;
import com.template.photoeditortsua.helper.BitmapHelper;
import com.template.photoeditortsua.helper.EditorButton;
import com.template.photoeditortsua.helper.ProgressDialog;
import com.template.photoeditortsua.helper.StaticValues;
import com.template.photoeditortsua.helper.ThaliaAdManager;
import com.template.photoeditortsua.interfaces.AdapterFontColorsAlignClickListener;
import com.template.photoeditortsua.interfaces.AdapterMainClickInterface;
import com.template.photoeditortsua.interfaces.AdapterSecondClickInterface;
import com.template.photoeditortsua.interfaces.AsyncSaveBitmapFinished;
import com.template.photoeditortsua.interfaces.DialogEditTextClickListener;
import com.template.photoeditortsua.interfaces.DialogExitClickInterface;
import com.template.photoeditortsua.sticker.DrawableSticker;
import com.template.photoeditortsua.sticker.Sticker;
import com.template.photoeditortsua.sticker.StickerView;
import com.template.photoeditortsua.sticker.TextSticker;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Implements every callback interface it uses, so the adapters, dialogs, sticker view, bitmap
 * saver and ad manager all report straight back to this activity rather than through separate
 * listener objects.
 */
public class EditorActivity extends Activity implements AdapterMainClickInterface,
        AdapterSecondClickInterface, View.OnClickListener, StickerView.OnStickerOperationListener, AsyncSaveBitmapFinished, AdapterFontColorsAlignClickListener,
        DialogEditTextClickListener, DialogExitClickInterface,
        ThaliaAdManager.BannerListenerInterface,
        ThaliaAdManager.OnInterstitialClosed{
    /**
     * Shows the base image: first the original, then blend previews, and the filtered bitmap
     * returned from FilterActivity. imgNextClicked reads its drawable back as the new current
     * bitmap, so whatever is displayed here when a tool is closed becomes the committed state.
     */
    private GestureImageView imgPictureHolder;
    /**
     * Receives BitmapHelper's drawing bitmap when DrawingActivity returns with request code 1111;
     * it is never cleared by this class.
     */
    private ImageView imgPictureHolderDrawing;
    /**
     * Strip of the nine blend-mode buttons, shown only after the blend tool has slid in and hidden
     * again by imgNextClicked.
     */
    private HorizontalScrollView horizontalBlendHolder;
    private StickerView mStickerView;
    /**
     * Built once by InitEditorButtons; in adapter state ADAPTER_STATE_HOME_BTN a click position
     * indexes this list to get the tool's item ID, so its order must match the order the main
     * adapter displays.
     */
    private ArrayList<EditorButton> editorButtons;
    AdapterRecyclerMain mAdapterRecyclerMain;
    AdapterRecyclerSecond mAdapterRecyclerSecond;
    RecyclerView mRecyclerViewSecond, mRecyclerViewMain;
    private LinearLayout mLinearFilterHolder;
    /**
     * animationHeight is the measured height of the main toolbar and is used as the off-screen
     * translation for every sliding panel. A frame or shatter value of 0 means none is selected.
     */
    private int animationHeight, currentSelectedFrame = 0, currentSelectedShatter = 0, seekBarHeight;
    /**
     * imgFrameHolder is the overlay layer that holds either the tinted frame or the tinted shatter
     * mask; its alpha is driven by the opacity bar in frame and shatter mode.
     */
    private ImageView imgFrameHolder, imgOpacity, imgBlendNormal, imgBlendMultiply, imgBlendOverlay, imgBlendSoftLight, imgBlendLighten, imgBlendScreen, imgBlendAdd, imgBlendColorDodge, imgBlendHardLight;
    private Group groupRecycler, mGroupOpacity, mGroupBlend;
    private RecyclerView recyclerTextEditor;
    private View textEditor;
    /**
     * BannerHolder is the container that bannerLoaded fills with the ad view once an ad has
     * loaded.
     */
    private RelativeLayout relativeOpacity, relativeOutlineSize, BannerHolder;
    private LinearLayout linearShadow;
    private SeekBar seekBarOutlineSize, seekBarShadowY, seekBarShadowX, mSeekBarBlend, seekBarOpacityText;
    private ProgressDialog mProgressDialog;
    SeekBar seekBarOpacity;
    /**
     * currentAlpha is on a 0–255 scale and feeds getBlend. currentBlendType is the 0–8 index of
     * the highlighted blend button, and its default of 1 matches the button ResetImages
     * highlights.
     */
    private int currentAlpha = 255, currentBlendType = 1;
    /**
     * Guards the save that precedes opening DrawingActivity; it is cleared only on the
     * HOME_BTN_DRAWING_ID branch of the save-finished handlers.
     */
    private boolean isAsyncSaveBitmapRunning = false;
    /**
     * Guards the final share save; it is cleared only on the currentState -1 branch of the
     * save-finished handlers.
     */
    private boolean savingBitmap = false;
    /**
     * -1 means no tool is open. Otherwise it holds the item ID of the tool chosen from the main
     * toolbar, or HOME_BTN_TEXT_EDITOR_ID when a text sticker is double-tapped. onSaveBitmapFinish
     * and interstitialClosed read it to choose between ShareActivity and DrawingActivity.
     */
    private int currentState = -1;
    private AdapterFontsColorsAlign mAdapterFontsColorsAlign;
    /**
     * Created in onCreate by the ad manager and may be null, so every lifecycle call checks it
     * first.
     */
    private AdView Banner;

    /**
     * Wires every view, listener and adapter, and loads the image. Panel heights are only measured
     * in the global-layout callback, so anything that depends on animationHeight is valid only
     * after the first layout pass.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        BannerHolder = findViewById(R.id.BannerHolder);
        // The banner is created now, but it is attached to BannerHolder only when the ad manager
        // reports a load through bannerLoaded.
        Banner = ThaliaAdManager.getInstance().createBanner(this, this);
        // Another screen can close this one through a local broadcast; the matching unregister
        // happens in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter(StaticValues.SEND_DESTROY_BROADCAST));
        imgPictureHolder = findViewById(R.id.imgPictureHolder);
        imgPictureHolderDrawing = findViewById(R.id.imgPictureHolderDrawing);
        // BitmapHelper decodes the image from the path passed in the intent; getBitmapOriginal on
        // the next line relies on this having run first.
        BitmapHelper.getInstance().setBitmapOriginalPath(getIntent().getStringExtra(StaticValues.SELECTED_IMAGE_PATH));
        // Seeds the current bitmap from the original. Blend previews, frame and shatter sizing,
        // and filter results all read getBitmapCurrent, so this must happen before any tool is
        // opened.
        BitmapHelper.getInstance().setBitmapCurrent(Bitmap.createBitmap(BitmapHelper.getInstance().getBitmapOriginal()));
        BitmapHelper.getInstance().setViewWidthAndHeight();
        imgPictureHolder.setImageBitmap( BitmapHelper.getInstance().getBitmapOriginal());
        imgFrameHolder = findViewById(R.id.imgFrameHolder);
        mStickerView = findViewById(R.id.stickerView);
        mStickerView.setOnStickerOperationListener(this);
        mLinearFilterHolder = findViewById(R.id.linearHolder);
        horizontalBlendHolder = findViewById(R.id.horizontalBlendHolder);
        horizontalBlendHolder.setVisibility(View.GONE);
        // State ADAPTER_STATE_HOME_BTN is the top-level tool list. Its click positions are mapped
        // through editorButtons in onAdapterMainItemClick.
        mAdapterRecyclerMain = new AdapterRecyclerMain(this, InitEditorButtons(), StaticValues.ADAPTER_STATE_HOME_BTN, this);
        LinearLayoutManager linearLayoutManagerHorizontal = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        mRecyclerViewMain = findViewById(R.id.recyclerMain);
        mRecyclerViewMain.setLayoutManager(linearLayoutManagerHorizontal);
        mRecyclerViewMain.setAdapter(mAdapterRecyclerMain);
        // The Next button shows btn_next while no tool is open; animateRecycler switches it to
        // btn_done and imgNextClicked switches it back.
        findViewById(R.id.imgNext).setBackgroundResource(R.drawable.btn_next);
        textEditor = findViewById(R.id.textEditor);
        groupRecycler = findViewById(R.id.groupRecycler);
        recyclerTextEditor = findViewById(R.id.recyclerTextEditor);
        relativeOpacity = findViewById(R.id.relativeOpacity);
        relativeOutlineSize = findViewById(R.id.relativeOutlineSize);
        linearShadow = findViewById(R.id.linearShadow);
        seekBarOpacityText = findViewById(R.id.seekBarOpacityText);
        seekBarOutlineSize = findViewById(R.id.seekBarOutlineSize);
        seekBarShadowY = findViewById(R.id.seekBarShadowY);
        seekBarShadowX = findViewById(R.id.seekBarShadowX);
        imgOpacity = findViewById(R.id.imgOpacity);
        // A fresh LayoutManager is needed because RecyclerView refuses a LayoutManager that is
        // already attached to another RecyclerView.
        linearLayoutManagerHorizontal = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        mAdapterFontsColorsAlign = new AdapterFontsColorsAlign(0, this, this);
        recyclerTextEditor.setAdapter(mAdapterFontsColorsAlign);
        recyclerTextEditor.setLayoutManager(linearLayoutManagerHorizontal);
        findViewById(R.id.imgTextEdit).setOnClickListener(this);
        findViewById(R.id.imgTextFont).setOnClickListener(this);
        findViewById(R.id.imgTextColor).setOnClickListener(this);
        findViewById(R.id.imgTextPattern).setOnClickListener(this);
        findViewById(R.id.imgTextBGColor).setOnClickListener(this);
        findViewById(R.id.imgTextOutline).setOnClickListener(this);
        findViewById(R.id.imgTextShadow).setOnClickListener(this);
        findViewById(R.id.imgTextAlign).setOnClickListener(this);
        // Runs once after the first layout pass, when real heights are known; the listener removes
        // itself first so later layouts do not reset panel positions.
        mRecyclerViewMain.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mRecyclerViewMain.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        animationHeight = mRecyclerViewMain.getHeight();
                        // The filter panel and the text editor are pushed down by exactly the
                        // toolbar height, so animating them to translationY 0 slides them into the
                        // toolbar's place.
                        mLinearFilterHolder.setTranslationY(animationHeight);
                        textEditor.setTranslationY(animationHeight);
                        seekBarHeight = imgOpacity.getMeasuredHeight();
                        // The panels are hidden only after the measurements above, because views
                        // set to GONE are not measured and would report a height of 0.
                        textEditor.setVisibility(View.GONE);
                        groupRecycler.setVisibility(View.GONE);
                        relativeOpacity.setVisibility(View.GONE);
                        relativeOutlineSize.setVisibility(View.GONE);
                        linearShadow.setVisibility(View.GONE);
                        Log.e("MyTag", "W: " + findViewById(R.id.relativeBG2).getHeight());
                    }
                });
        // Placeholder adapter. The frame, shatter and coloring-sticker branches of animateRecycler
        // replace it with a fresh ADAPTER_SECOND_STATE_COLORS_AND_PATTERNS adapter each time they
        // open, which also resets its selection.
        mAdapterRecyclerSecond = new AdapterRecyclerSecond(this, this, 3003);
        LinearLayoutManager linearLayoutManagerHorizontal2 = new LinearLayoutManager(this);
        linearLayoutManagerHorizontal2.setOrientation(RecyclerView.HORIZONTAL);
        mRecyclerViewSecond = findViewById(R.id.recyclerSecond);
        mRecyclerViewSecond.setLayoutManager(linearLayoutManagerHorizontal2);
        mRecyclerViewSecond.setVisibility(View.GONE);
        findViewById(R.id.imgAdjust).setOnClickListener(this);
        findViewById(R.id.imgFx).setOnClickListener(this);
        findViewById(R.id.imgFx2).setOnClickListener(this);
        findViewById(R.id.imgHalf).setOnClickListener(this);
        findViewById(R.id.imgNext).setOnClickListener(this);
        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.imgDownBlend).setOnClickListener(this);
        findViewById(R.id.imgDownOpacity).setOnClickListener(this);
        imgBlendNormal = findViewById(R.id.imgBlendNormal);
        imgBlendNormal.setOnClickListener(this);
        imgBlendMultiply = findViewById(R.id.imgBlendMultiply);
        imgBlendMultiply.setOnClickListener(this);
        imgBlendOverlay = findViewById(R.id.imgBlendOverlay);
        imgBlendOverlay.setOnClickListener(this);
        imgBlendSoftLight = findViewById(R.id.imgBlendSoftLight);
        imgBlendSoftLight.setOnClickListener(this);
        imgBlendLighten = findViewById(R.id.imgBlendLighten);
        imgBlendLighten.setOnClickListener(this);
        imgBlendScreen = findViewById(R.id.imgBlendScreen);
        imgBlendScreen.setOnClickListener(this);
        imgBlendAdd = findViewById(R.id.imgBlendAdd);
        imgBlendAdd.setOnClickListener(this);
        imgBlendColorDodge = findViewById(R.id.imgBlendColorDodge);
        imgBlendColorDodge.setOnClickListener(this);
        imgBlendHardLight = findViewById(R.id.imgBlendHardLight);
        imgBlendHardLight.setOnClickListener(this);
        mGroupOpacity = findViewById(R.id.groupOpacity);
        seekBarOpacity = findViewById(R.id.seekBarOpacity);
        // Frame opacity is on a 0–100 scale and starts fully opaque, matching the overlay's
        // default alpha of 1.
        seekBarOpacity.setProgress(100);
        mGroupOpacity.setVisibility(View.GONE);
        seekBarOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changes only the overlay's view alpha, with no re-render; for example, progress
                // 40 gives alpha 0.4. It takes effect only while the frame or shatter tool is open.
                if(currentState == StaticValues.HOME_BTN_FRAMES_ID || currentState == StaticValues.HOME_BTN_SHATTER_ID)
                    imgFrameHolder.setAlpha(progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mGroupBlend = findViewById(R.id.groupBlend);
        mSeekBarBlend = findViewById(R.id.seekBarBlend);
        // Blend strength starts at 100, which CalculateRange maps to 255, matching the initial
        // currentAlpha.
        mSeekBarBlend.setProgress(100);
        mGroupBlend.setVisibility(View.GONE);
        mSeekBarBlend.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // The blend is recomputed only when the thumb is released, so the full-size GPU render
            // runs once per drag instead of once per progress step.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // For example, progress 60 gives 60*255/100 = 153. The preview is rebuilt from the
                // committed current bitmap, so repeated drags do not stack blends.
                currentAlpha = CalculateRange(seekBar.getProgress());
                imgPictureHolder.setImageBitmap(getBlend(currentAlpha, currentBlendType, mAdapterRecyclerMain.getCurrentBlend(), BitmapHelper.getInstance().getBitmapCurrent()));
            }
        });

        // Both shadow offsets start at 50. The raw progress value is passed straight to the
        // sticker as the offset, and onClick later writes the sticker's stored offset back into
        // the bar.
        seekBarShadowY.setProgress(50);

        seekBarShadowY.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.e("seekBar", "seekBarShadowY: progress: " + progress);
                // Applies only when a text sticker is selected; with no selection or a picture
                // sticker, moving the bar does nothing.
                if(mStickerView.getHandlingSticker() != null && mStickerView.getHandlingSticker() instanceof TextSticker) {
                    ((TextSticker) mStickerView.getHandlingSticker()).setShadowOffsetY(progress);
                    mStickerView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekBarShadowX.setProgress(50);

        seekBarShadowX.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.e("seekBar", "seekBarShadowX: progress: " + progress);
                if(mStickerView.getHandlingSticker() != null && mStickerView.getHandlingSticker() instanceof TextSticker) {
                    ((TextSticker) mStickerView.getHandlingSticker()).setShadowOffsetX(progress);
                    mStickerView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // One opacity bar serves several text properties. Which one it edits depends on the
        // font/color adapter's type at the moment it moves.
        seekBarOpacityText.setProgress(100);

        seekBarOpacityText.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.e("seekBar", "seekBarOpacityText: progress: " + progress);
                if(mStickerView.getHandlingSticker() != null && mStickerView.getHandlingSticker() instanceof TextSticker) {
                    // Adapter types match those set in onClick: 1 (color) and 6 (pattern) edit
                    // text alpha, 2 outline alpha, 3 shadow alpha and 4 background alpha. For
                    // example, progress 80 stores 204. Type 0 or 5 changes nothing but still
                    // redraws.
                    if(mAdapterFontsColorsAlign.getAdapterType() == 1 || mAdapterFontsColorsAlign.getAdapterType() == 6)
                        ((TextSticker)mStickerView.getHandlingSticker()).setAlpha(CalculateRange(seekBar.getProgress()));
                    else if(mAdapterFontsColorsAlign.getAdapterType() == 2)
                        ((TextSticker)mStickerView.getHandlingSticker()).setOutlineAlpha(CalculateRange(seekBar.getProgress()));
                    else if(mAdapterFontsColorsAlign.getAdapterType() == 3)
                        ((TextSticker)mStickerView.getHandlingSticker()).setShadowAlpha(CalculateRange(seekBar.getProgress()));
                    else if(mAdapterFontsColorsAlign.getAdapterType() == 4)
                        ((TextSticker)mStickerView.getHandlingSticker()).setBgAlpha(CalculateRange(seekBar.getProgress()));
                    mStickerView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekBarOutlineSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.e("seekBar", "seekBarOutlineSize: progress: " + progress);
                if(mStickerView.getHandlingSticker() != null && mStickerView.getHandlingSticker() instanceof TextSticker) {
                    // Outline width uses integer division by 5, so progress 23 stores 4. onClick
                    // shows it back as 4*5 = 20, so the bar snaps to a multiple of 5. Shadow blur
                    // and background corner radius take the raw progress.
                    if(mAdapterFontsColorsAlign.getAdapterType() == 2)
                        ((TextSticker)mStickerView.getHandlingSticker()).setOutlineWidth(progress / 5);
                    else if(mAdapterFontsColorsAlign.getAdapterType() == 3)
                        ((TextSticker)mStickerView.getHandlingSticker()).setShadowRadius(progress);
                    else if(mAdapterFontsColorsAlign.getAdapterType() == 4)
                        ((TextSticker)mStickerView.getHandlingSticker()).setBgRadius(progress);
                    mStickerView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // A touch on the background area is passed on (returns false). 250 ms later, if the text
        // sub-panel is open and no sticker is selected any longer, the sub-panels close and the
        // text buttons lose their highlight.
        findViewById(R.id.relativeClickDetect).setOnTouchListener((v, event) -> {
            new Handler().postDelayed(() -> {
                // The check runs after the delay rather than at once, so it sees the sticker
                // selection as it stands after this touch has been processed.
                if(groupRecycler.getVisibility() == View.VISIBLE && mStickerView.getHandlingSticker() == null) {
                    groupRecycler.setVisibility(View.GONE);
                    relativeOpacity.setVisibility(View.GONE);
                    relativeOutlineSize.setVisibility(View.GONE);
                    linearShadow.setVisibility(View.GONE);
                    DeselectAll();
                }
            }, 250);
            return false;
        });

        // Puts the blend buttons, currentAlpha and the blend bar into their default state before
        // any tool is used.
        ResetImages();
    }

    /**
     * The list order is the order the tools appear in. The has_shattering string decides where
     * btn_home_5 goes: "1" puts the shatter tool first, "0" puts the frame tool after the text
     * tool. Any other value adds neither.
     */
    private ArrayList<EditorButton> InitEditorButtons() {
        editorButtons = new ArrayList<>();
        if(getString(R.string.has_shattering).equals("1"))
            editorButtons.add(new EditorButton("btn_home_5", StaticValues.HOME_BTN_SHATTER_ID));
        editorButtons.add(new EditorButton("btn_home_0", StaticValues.HOME_BTN_FILTER_ID));
        editorButtons.add(new EditorButton("btn_home_1", StaticValues.HOME_BTN_BLEND_ID));
        editorButtons.add(new EditorButton("btn_home_2", StaticValues.HOME_BTN_STICKER_ID));
        editorButtons.add(new EditorButton("btn_home_3", StaticValues.HOME_BTN_STICKER_COLOR_ID));
        editorButtons.add(new EditorButton("btn_home_4", StaticValues.HOME_BTN_TEXT_EDITOR_ID));
        if(getString(R.string.has_shattering).equals("0"))
            editorButtons.add(new EditorButton("btn_home_5", StaticValues.HOME_BTN_FRAMES_ID));
        editorButtons.add(new EditorButton("btn_home_6", StaticValues.HOME_BTN_DRAWING_ID));
        return editorButtons;
    }

    /**
     * Greys out all nine blend buttons and highlights Multiply, which keeps the highlight in step
     * with currentBlendType 1. It also resets the strength to full.
     */
    private void ResetImages() {
        currentBlendType = 1;
        imgBlendNormal.getDrawable().setColorFilter(getResources().getColor(R.color.blend_color_unselected), PorterDuff.Mode.MULTIPLY);
        imgBlendMultiply.getDrawable().setColorFilter(getResources().getColor(R.color.blend_color_unselected), PorterDuff.Mode.MULTIPLY);
        imgBlendOverlay.getDrawable().setColorFilter(getResources().getColor(R.color.blend_color_unselected), PorterDuff.Mode.MULTIPLY);
        imgBlendSoftLight.getDrawable().setColorFilter(getResources().getColor(R.color.blend_color_unselected), PorterDuff.Mode.MULTIPLY);
        imgBlendLighten.getDrawable().setColorFilter(getResources().getColor(R.color.blend_color_unselected), PorterDuff.Mode.MULTIPLY);
        imgBlendScreen.getDrawable().setColorFilter(getResources().getColor(R.color.blend_color_unselected), PorterDuff.Mode.MULTIPLY);
        imgBlendAdd.getDrawable().setColorFilter(getResources().getColor(R.color.blend_color_unselected), PorterDuff.Mode.MULTIPLY);
        imgBlendColorDodge.getDrawable().setColorFilter(getResources().getColor(R.color.blend_color_unselected), PorterDuff.Mode.MULTIPLY);
        imgBlendHardLight.getDrawable().setColorFilter(getResources().getColor(R.color.blend_color_unselected), PorterDuff.Mode.MULTIPLY);

        imgBlendMultiply.getDrawable().setColorFilter(getResources().getColor(R.color.blend_color_selected), PorterDuff.Mode.MULTIPLY);

        currentAlpha = 255;
        // setProgress does not fire onStopTrackingTouch, and the blend bar's onProgressChanged is
        // empty, so this reset does not trigger a re-render.
        mSeekBarBlend.setProgress(100);
    }

    /**
     * Records the chosen blend index, moves the highlight to the matching button and immediately
     * re-renders the preview with the new mode.
     */
    private void ColorImages(int currentBlend) {
        currentBlendType = currentBlend;
        imgBlendNormal.getDrawable().setColorFilter(getResources().getColor(R.color.blend_color_unselected), PorterDuff.Mode.MULTIPLY);
        imgBlendMultiply.getDrawable().setColorFilter(getResources().getColor(R.color.blend_color_unselected), PorterDuff.Mode.MULTIPLY);
        imgBlendOverlay.getDrawable().setColorFilter(getResources().getColor(R.color.blend_color_unselected), PorterDuff.Mode.MULTIPLY);
        imgBlendSoftLight.getDrawable().setColorFilter(getResources().getColor(R.color.blend_color_unselected), PorterDuff.Mode.MULTIPLY);
        imgBlendLighten.getDrawable().setColorFilter(getResources().getColor(R.color.blend_color_unselected), PorterDuff.Mode.MULTIPLY);
        imgBlendScreen.getDrawable().setColorFilter(getResources().getColor(R.color.blend_color_unselected), PorterDuff.Mode.MULTIPLY);
        imgBlendAdd.getDrawable().setColorFilter(getResources().getColor(R.color.blend_color_unselected), PorterDuff.Mode.MULTIPLY);
        imgBlendColorDodge.getDrawable().setColorFilter(getResources().getColor(R.color.blend_color_unselected), PorterDuff.Mode.MULTIPLY);
        imgBlendHardLight.getDrawable().setColorFilter(getResources().getColor(R.color.blend_color_unselected), PorterDuff.Mode.MULTIPLY);

        // Indices 0–8 follow the button order used in onClick; an index outside that range leaves
        // every button greyed out, although the render below still uses it.
        switch (currentBlend) {
            case 0:
                imgBlendNormal.getDrawable().setColorFilter(getResources().getColor(R.color.blend_color_selected), PorterDuff.Mode.MULTIPLY);
                break;
            case 1:
                imgBlendMultiply.getDrawable().setColorFilter(getResources().getColor(R.color.blend_color_selected), PorterDuff.Mode.MULTIPLY);
                break;
            case 2:
                imgBlendOverlay.getDrawable().setColorFilter(getResources().getColor(R.color.blend_color_selected), PorterDuff.Mode.MULTIPLY);
                break;
            case 3:
                imgBlendSoftLight.getDrawable().setColorFilter(getResources().getColor(R.color.blend_color_selected), PorterDuff.Mode.MULTIPLY);
                break;
            case 4:
                imgBlendLighten.getDrawable().setColorFilter(getResources().getColor(R.color.blend_color_selected), PorterDuff.Mode.MULTIPLY);
                break;
            case 5:
                imgBlendScreen.getDrawable().setColorFilter(getResources().getColor(R.color.blend_color_selected), PorterDuff.Mode.MULTIPLY);
                break;
            case 6:
                imgBlendAdd.getDrawable().setColorFilter(getResources().getColor(R.color.blend_color_selected), PorterDuff.Mode.MULTIPLY);
                break;
            case 7:
                imgBlendColorDodge.getDrawable().setColorFilter(getResources().getColor(R.color.blend_color_selected), PorterDuff.Mode.MULTIPLY);
                break;
            case 8:
                imgBlendHardLight.getDrawable().setColorFilter(getResources().getColor(R.color.blend_color_selected), PorterDuff.Mode.MULTIPLY);
                break;
        }

        // The preview is always rebuilt from getBitmapCurrent, not from the displayed image, so
        // switching modes replaces the previous preview instead of layering on top of it.
        imgPictureHolder.setImageBitmap(getBlend(currentAlpha, currentBlendType, mAdapterRecyclerMain.getCurrentBlend(), BitmapHelper.getInstance().getBitmapCurrent()));
    }


    /**
     * Maps a 0–100 bar value to the 0–255 alpha scale with integer math: 50 gives 127, 100 gives
     * 255, 0 gives 0.
     */
    private int CalculateRange(int progress) {
        return progress * 255 / 100;
    }

    /**
     * Inverse of CalculateRange, used to show a stored alpha on a bar. It rounds, so 255 gives 100
     * and 127 gives 50, which CalculateRange maps back to the same 127.
     */
    private int ReverseRange(int range) {
        return Math.round(range * 100 / 255f);
    }

    /**
     * Slides the main toolbar off-screen. When that animation ends it switches the Next button to
     * Done and brings in the panel for the chosen tool, either by refilling the toolbar in a new
     * adapter state or by sliding up a separate panel.
     */
    private void animateRecycler(int id) {
        mRecyclerViewMain.animate().translationY(animationHeight).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                findViewById(R.id.imgNext).setBackgroundResource(R.drawable.btn_done);
                switch (id) {
                    // Blend tool: the toolbar returns in state ADAPTER_STATE_BLEND. Once it is back
                    // in place, the blend strip and strength bar appear and a first preview is
                    // rendered with the current settings.
                    case StaticValues.HOME_BTN_BLEND_ID:
                        mRecyclerViewMain.scrollToPosition(0);
                        mAdapterRecyclerMain.setAdapterState(StaticValues.ADAPTER_STATE_BLEND);
                        mRecyclerViewMain.animate().translationY(0).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                horizontalBlendHolder.setVisibility(View.VISIBLE);
                                mGroupBlend.setVisibility(View.VISIBLE);
                                imgPictureHolder.setImageBitmap(getBlend(currentAlpha, currentBlendType, mAdapterRecyclerMain.getCurrentBlend(), BitmapHelper.getInstance().getBitmapCurrent()));
                            }
                        });
                        break;
                    case StaticValues.HOME_BTN_STICKER_ID:
                        mAdapterRecyclerMain.setAdapterState(StaticValues.ADAPTER_STATE_STICKERS);
                        // Even empty listeners are set on purpose: ViewPropertyAnimator keeps its
                        // last listener across animations, so without a replacement the previous
                        // onAnimationEnd logic would run again when this animation ends.
                        mRecyclerViewMain.animate().translationY(0).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);

                            }
                        });
                        break;
                    // Text tool: the toolbar stays off-screen and the text editor, which was GONE,
                    // is made visible first so it can slide up.
                    case StaticValues.HOME_BTN_TEXT_EDITOR_ID:
                        textEditor.setVisibility(View.VISIBLE);
                        textEditor.animate().translationY(0).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                            }
                        });
                        break;
                    // Filter tool: the toolbar stays down and the filter button row slides up. The
                    // adapter stays in state ADAPTER_STATE_HOME_BTN, which is why imgNextClicked
                    // checks this panel's translation.
                    case StaticValues.HOME_BTN_FILTER_ID:
                        mLinearFilterHolder.animate().translationY(0).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);

                            }
                        });
                        break;
                    // Coloring stickers: the toolbar shows state ADAPTER_STATE_COLOR_STICKERS. A
                    // fresh color adapter appears below it, and the opacity bar stays hidden
                    // because these colors are baked into the sticker bitmap.
                    case StaticValues.HOME_BTN_STICKER_COLOR_ID:
                        mRecyclerViewMain.scrollToPosition(0);
                        mAdapterRecyclerMain.setAdapterState(StaticValues.ADAPTER_STATE_COLOR_STICKERS);
                        mRecyclerViewMain.animate().translationY(0).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                mAdapterRecyclerSecond = new AdapterRecyclerSecond(EditorActivity.this, EditorActivity.this, StaticValues.ADAPTER_SECOND_STATE_COLORS_AND_PATTERNS);
                                mRecyclerViewSecond.setAdapter(mAdapterRecyclerSecond);
                                mRecyclerViewSecond.setVisibility(View.VISIBLE);
                                mGroupOpacity.setVisibility(View.GONE);
                            }
                        });
                        break;
                    // Frames: the previously chosen frame is restored in the adapter before it
                    // reappears, and the opacity bar is shown so the overlay alpha can be
                    // adjusted.
                    case StaticValues.HOME_BTN_FRAMES_ID:
                        mRecyclerViewMain.scrollToPosition(0);
                        mAdapterRecyclerMain.setAdapterState(StaticValues.ADAPTER_STATE_FRAMES);
                        mAdapterRecyclerMain.setCurrentFrame(currentSelectedFrame);
                        mRecyclerViewMain.animate().translationY(0).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                mAdapterRecyclerSecond = new AdapterRecyclerSecond(EditorActivity.this, EditorActivity.this, StaticValues.ADAPTER_SECOND_STATE_COLORS_AND_PATTERNS);
                                mRecyclerViewSecond.setAdapter(mAdapterRecyclerSecond);
                                mRecyclerViewSecond.setVisibility(View.VISIBLE);
                                mGroupOpacity.setVisibility(View.VISIBLE);
                            }
                        });
                        break;
                    // Shatter mirrors the frame branch but uses adapter state ADAPTER_STATE_SHATTER
                    // and the remembered shatter index.
                    case StaticValues.HOME_BTN_SHATTER_ID:
                        mRecyclerViewMain.scrollToPosition(0);
                        mAdapterRecyclerMain.setAdapterState(StaticValues.ADAPTER_STATE_SHATTER);
                        mAdapterRecyclerMain.setCurrentShatter(currentSelectedShatter);
                        mRecyclerViewMain.animate().translationY(0).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                mAdapterRecyclerSecond = new AdapterRecyclerSecond(EditorActivity.this, EditorActivity.this, StaticValues.ADAPTER_SECOND_STATE_COLORS_AND_PATTERNS);
                                mRecyclerViewSecond.setAdapter(mAdapterRecyclerSecond);
                                mRecyclerViewSecond.setVisibility(View.VISIBLE);
                                mGroupOpacity.setVisibility(View.VISIBLE);
                            }
                        });
                        break;
                }
            }
        });
    }

    /**
     * Handles every click on the main toolbar. The adapter state says which list is showing, so
     * the same position means a different thing in each state. Any selected sticker is deselected
     * first.
     */
    @Override
    public void onAdapterMainItemClick(int adapterState, int itemPosition) {
        DeselectSticker();
        switch (adapterState) {
            case StaticValues.ADAPTER_STATE_HOME_BTN:
                // Only in the top-level list does the position index editorButtons; in other
                // states the position is used directly as a resource suffix or passed on to the
                // adapter.
                switch (editorButtons.get(itemPosition).getItemID()) {
                    case StaticValues.HOME_BTN_FILTER_ID:
                        currentState = StaticValues.HOME_BTN_FILTER_ID;
                        animateRecycler(StaticValues.HOME_BTN_FILTER_ID);
                        break;
                    case StaticValues.HOME_BTN_BLEND_ID:
                        currentState = StaticValues.HOME_BTN_BLEND_ID;
                        animateRecycler(StaticValues.HOME_BTN_BLEND_ID);
                        break;
                    case StaticValues.HOME_BTN_STICKER_ID:
                        currentState = StaticValues.HOME_BTN_STICKER_ID;
                        animateRecycler(StaticValues.HOME_BTN_STICKER_ID);
                        break;
                    case StaticValues.HOME_BTN_STICKER_COLOR_ID:
                        currentState = StaticValues.HOME_BTN_STICKER_COLOR_ID;
                        animateRecycler(StaticValues.HOME_BTN_STICKER_COLOR_ID);
                        break;
                    case StaticValues.HOME_BTN_TEXT_EDITOR_ID:
                        currentState = StaticValues.HOME_BTN_TEXT_EDITOR_ID;
                        animateRecycler(StaticValues.HOME_BTN_TEXT_EDITOR_ID);
                        break;
                    case StaticValues.HOME_BTN_SHATTER_ID:
                        currentState = StaticValues.HOME_BTN_SHATTER_ID;
                        animateRecycler(StaticValues.HOME_BTN_SHATTER_ID);
                        break;
                    case StaticValues.HOME_BTN_FRAMES_ID:
                        currentState = StaticValues.HOME_BTN_FRAMES_ID;
                        animateRecycler(StaticValues.HOME_BTN_FRAMES_ID);
                        break;
                    // Drawing tool: any selected sticker is removed first. The whole relativeBG
                    // view is then saved to a file, and onSaveBitmapFinish opens DrawingActivity
                    // with that path. The flag blocks a second save while one is running.
                    case StaticValues.HOME_BTN_DRAWING_ID:
                        currentState = StaticValues.HOME_BTN_DRAWING_ID;
                        mStickerView.removeHandlingSticker();
                        if(!isAsyncSaveBitmapRunning) {
                            isAsyncSaveBitmapRunning = true;
                            // The progress dialog is created on first use and reused; it cannot be
                            // cancelled, so the user waits until the save callback dismisses it.
                            if(mProgressDialog == null) {
                                mProgressDialog = new ProgressDialog(EditorActivity.this);
                                mProgressDialog.setMessage("Please wait...");
                                mProgressDialog.setCancelable(false);
                            }
                            mProgressDialog.show();
                            new AsyncSaveBitmap(EditorActivity.this, findViewById(R.id.relativeBG), "drawImage", EditorActivity.this).execute();
                        }
                        break;
                }
                break;
            case StaticValues.ADAPTER_STATE_BLEND:
                // In blend mode a tap on a blend entry only re-renders; the adapter keeps the
                // selection that getCurrentBlend returns.
                imgPictureHolder.setImageBitmap(getBlend(currentAlpha, currentBlendType, mAdapterRecyclerMain.getCurrentBlend(), BitmapHelper.getInstance().getBitmapCurrent()));
                break;
            case StaticValues.ADAPTER_STATE_STICKERS:
                // Adds the sticker_N drawable for the tapped position N; false marks it as a plain
                // sticker, so it is not recolored by the color list.
                mStickerView.addSticker(new DrawableSticker(new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("sticker_" + itemPosition, "drawable", getPackageName()))), false), 1);
                break;
            case StaticValues.ADAPTER_STATE_FRAMES:
                // The adapter's frame selection is read back and remembered, so reopening the
                // frame tool restores it; 0 clears the overlay.
                currentSelectedFrame = mAdapterRecyclerMain.getCurrentFrame();
                if(currentSelectedFrame == 0)
                    imgFrameHolder.setImageBitmap(null);
                else
                    imgFrameHolder.setImageBitmap(getFrame());
                break;
            case StaticValues.ADAPTER_STATE_COLOR_STICKERS:
                mStickerView.removeHandlingSticker();
                // The sticker_color_N drawable is added as a coloring sticker (true), which is
                // what colorSticker and onAdapterSecondClick require before they recolor it.
                mStickerView.addSticker(new DrawableSticker(new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("sticker_color_" + itemPosition, "drawable", getPackageName()))), true), 1);
                break;
            case StaticValues.ADAPTER_STATE_SHATTER:
                // Works like the frame case: 0 removes the overlay, and any other value renders
                // the tinted shatter mask.
                currentSelectedShatter = mAdapterRecyclerMain.getCurrentShatter();
                if(currentSelectedShatter == 0)
                    imgFrameHolder.setImageBitmap(null);
                else
                    imgFrameHolder.setImageBitmap(getShatter());
                break;
        }
    }

    /**
     * Handles a tap in the color/pattern list. The effect depends on which tool the main adapter
     * is showing: frames and shatter re-render the overlay, and coloring stickers recolor the
     * selected sticker.
     */
    @Override
    public void onAdapterSecondClick(int itemPosition) {
        switch (mAdapterRecyclerMain.getAdapterState()) {
            case StaticValues.ADAPTER_STATE_FRAMES:
                // Without a chosen frame (index 0), a color pick is only remembered by the color
                // adapter; it applies once a frame is selected.
                if(currentSelectedFrame > 0)
                    imgFrameHolder.setImageBitmap(getFrame());
                break;
            case StaticValues.ADAPTER_STATE_COLOR_STICKERS:
                // The color position is stored on the sticker so onStickerTouchedDown can restore
                // the list's selection when that sticker is picked again.
                if(mStickerView.isColoringSticker() && mStickerView.getHandlingSticker() != null) {
                    ((DrawableSticker)mStickerView.getHandlingSticker()).setColorPosition(mAdapterRecyclerSecond.getCurrentSelectedColorPattern());
                    colorSticker();
                }
                break;
            case StaticValues.ADAPTER_STATE_SHATTER:
                if(currentSelectedShatter > 0)
                    imgFrameHolder.setImageBitmap(getShatter());
                break;
        }
    }

    /**
     * Called before every main-toolbar action and before the share save, so tools and the saved
     * image never act on a sticker that is still selected.
     */
    private void DeselectSticker() {
        // A touch far outside any sticker clears the current selection
        if(mStickerView.getHandlingSticker() != null) {
            mStickerView.dispatchTouchEvent(MotionEvent.obtain(
                    SystemClock.uptimeMillis(),
                    SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_DOWN, -500, -500, 0)
            );
        }
    }

    /**
     * Clears the highlight behind all eight text-tool buttons; onClick calls this first and then
     * highlights only the button that was pressed.
     */
    private void DeselectAll() {
        findViewById(R.id.imgTextEditSelect).setBackgroundResource(0);
        findViewById(R.id.imgTextFontSelect).setBackgroundResource(0);
        findViewById(R.id.imgTextColorSelect).setBackgroundResource(0);
        findViewById(R.id.imgTextBGColorSelect).setBackgroundResource(0);
        findViewById(R.id.imgTextPatternSelect).setBackgroundResource(0);
        findViewById(R.id.imgTextOutlineSelect).setBackgroundResource(0);
        findViewById(R.id.imgTextShadowSelect).setBackgroundResource(0);
        findViewById(R.id.imgTextAlignSelect).setBackgroundResource(0);
    }

    /**
     * Central click handler for text tools, blend buttons, filter shortcuts and navigation. Every
     * branch starts from all text buttons unhighlighted.
     */
    @Override
    public void onClick(View v) {
        DeselectAll();
        switch (v.getId()) {
            // The edit dialog is filled with the selected text sticker's text, or is empty when no
            // text sticker is selected; onDialogEditTextClick then either updates that sticker or
            // adds a new one.
            case R.id.imgTextEdit:
                groupRecycler.setVisibility(View.GONE);
                relativeOpacity.setVisibility(View.GONE);
                relativeOutlineSize.setVisibility(View.GONE);
                linearShadow.setVisibility(View.GONE);
                findViewById(R.id.imgTextEditSelect).setBackgroundResource(R.drawable.btn_selected);
                if(mStickerView.getHandlingSticker() != null && mStickerView.getHandlingSticker() instanceof TextSticker)
                    new DialogEditText(this, ((TextSticker)mStickerView.getCurrentSticker()).getText(), this).show();
                else
                    new DialogEditText(this, "", this).show();
                break;
            case R.id.imgTextFont:
                // Each text-style branch follows the same order. It sets the adapter type, loads
                // the sticker's current choice, rebinds the adapter so the highlight refreshes,
                // sizes the list to the toolbar height, and then shows only the controls that
                // apply.
                if(mStickerView.getHandlingSticker() != null && mStickerView.getHandlingSticker() instanceof TextSticker) {
                    findViewById(R.id.imgTextFontSelect).setBackgroundResource(R.drawable.btn_selected);
                    mAdapterFontsColorsAlign.setAdapterType(0);
                    mAdapterFontsColorsAlign.setSelectedFont(((TextSticker)mStickerView.getHandlingSticker()).getTypefacePosition());
                    recyclerTextEditor.setAdapter(mAdapterFontsColorsAlign);
                    recyclerTextEditor.smoothScrollToPosition(mAdapterFontsColorsAlign.getSelectedPosition());
                    recyclerTextEditor.getLayoutParams().height = animationHeight;
                    groupRecycler.setVisibility(View.VISIBLE);
                    relativeOpacity.setVisibility(View.GONE);
                    relativeOutlineSize.setVisibility(View.GONE);
                    linearShadow.setVisibility(View.GONE);
                } else
                    Toast.makeText(this, getString(R.string.add_or_select_text_to_edit), Toast.LENGTH_SHORT).show();
                break;
            case R.id.imgTextColor:
                if(mStickerView.getHandlingSticker() != null && mStickerView.getHandlingSticker() instanceof TextSticker) {
                    findViewById(R.id.imgTextColorSelect).setBackgroundResource(R.drawable.btn_selected);
                    mAdapterFontsColorsAlign.setAdapterType(1);
                    mAdapterFontsColorsAlign.setSelectedColor(((TextSticker)mStickerView.getHandlingSticker()).getColorPosition());
                    recyclerTextEditor.setAdapter(mAdapterFontsColorsAlign);
                    // A selected position of -1 means nothing in the list matches; for example,
                    // choosing a pattern sets the text color position to -1, so there is nothing
                    // to scroll to.
                    if(mAdapterFontsColorsAlign.getSelectedPosition() != -1)
                        recyclerTextEditor.smoothScrollToPosition(mAdapterFontsColorsAlign.getSelectedPosition());
                    recyclerTextEditor.getLayoutParams().height = animationHeight;
                    groupRecycler.setVisibility(View.VISIBLE);
                    relativeOpacity.setVisibility(View.VISIBLE);
                    relativeOutlineSize.setVisibility(View.GONE);
                    linearShadow.setVisibility(View.GONE);
                    findViewById(R.id.imgOpacity).setBackgroundResource(R.drawable.icon_opacity);
                    // The adapter type was already switched to 1, so the opacity listener this
                    // programmatic update fires writes the same alpha back to the text, not to
                    // another property.
                    seekBarOpacityText.setProgress(ReverseRange(((TextSticker)mStickerView.getHandlingSticker()).getAlpha()));
                } else
                    Toast.makeText(this, getString(R.string.add_or_select_text_to_edit), Toast.LENGTH_SHORT).show();
                break;
            case R.id.imgTextPattern:
                if(mStickerView.getHandlingSticker() != null && mStickerView.getHandlingSticker() instanceof TextSticker) {
                    findViewById(R.id.imgTextPatternSelect).setBackgroundResource(R.drawable.btn_selected);
                    mAdapterFontsColorsAlign.setAdapterType(6);
                    mAdapterFontsColorsAlign.setSelectedPattern(((TextSticker)mStickerView.getHandlingSticker()).getSelectedPattern());
                    recyclerTextEditor.setAdapter(mAdapterFontsColorsAlign);
                    if(mAdapterFontsColorsAlign.getSelectedPosition() != -1)
                        recyclerTextEditor.smoothScrollToPosition(mAdapterFontsColorsAlign.getSelectedPosition());
                    recyclerTextEditor.getLayoutParams().height = animationHeight;
                    groupRecycler.setVisibility(View.VISIBLE);
                    relativeOpacity.setVisibility(View.VISIBLE);
                    relativeOutlineSize.setVisibility(View.GONE);
                    linearShadow.setVisibility(View.GONE);
                    findViewById(R.id.imgOpacity).setBackgroundResource(R.drawable.icon_opacity);
                    // Only the opacity row is visible for patterns; the outline-size icon is set
                    // even though that row stays hidden.
                    findViewById(R.id.imgOutlineSize).setBackgroundResource(R.drawable.icon_text_outline_size);
                    seekBarOpacityText.setProgress(ReverseRange(((TextSticker)mStickerView.getHandlingSticker()).getAlpha()));
                } else
                    Toast.makeText(this, getString(R.string.add_or_select_text_to_edit), Toast.LENGTH_SHORT).show();
                break;
            case R.id.imgTextBGColor:
                if(mStickerView.getHandlingSticker() != null && mStickerView.getHandlingSticker() instanceof TextSticker) {
                    findViewById(R.id.imgTextBGColorSelect).setBackgroundResource(R.drawable.btn_selected);
                    mAdapterFontsColorsAlign.setAdapterType(4);
                    mAdapterFontsColorsAlign.setSelectedColorBG(((TextSticker)mStickerView.getHandlingSticker()).getBGColorPosition());
                    recyclerTextEditor.setAdapter(mAdapterFontsColorsAlign);
                    recyclerTextEditor.smoothScrollToPosition(mAdapterFontsColorsAlign.getSelectedPosition());
                    recyclerTextEditor.getLayoutParams().height = animationHeight;
                    groupRecycler.setVisibility(View.VISIBLE);
                    relativeOpacity.setVisibility(View.VISIBLE);
                    // For the background, the size bar controls corner rounding, and its raw
                    // progress is the sticker's radius.
                    relativeOutlineSize.setVisibility(View.VISIBLE);
                    linearShadow.setVisibility(View.GONE);
                    findViewById(R.id.imgOpacity).setBackgroundResource(R.drawable.icon_opacity);
                    findViewById(R.id.imgOutlineSize).setBackgroundResource(R.drawable.icon_text_rounding_edges);
                    seekBarOpacityText.setProgress(ReverseRange(((TextSticker)mStickerView.getHandlingSticker()).getBgAlpha()));
                    seekBarOutlineSize.setProgress(((TextSticker)mStickerView.getHandlingSticker()).getRadius());
                } else
                    Toast.makeText(this, getString(R.string.add_or_select_text_to_edit), Toast.LENGTH_SHORT).show();
                break;
            case R.id.imgTextOutline:
                if(mStickerView.getHandlingSticker() != null && mStickerView.getHandlingSticker() instanceof TextSticker) {
                    findViewById(R.id.imgTextOutlineSelect).setBackgroundResource(R.drawable.btn_selected);
                    mAdapterFontsColorsAlign.setAdapterType(2);
                    mAdapterFontsColorsAlign.setSelectedColorOutline(((TextSticker)mStickerView.getHandlingSticker()).getOutlineColorPosition());
                    recyclerTextEditor.setAdapter(mAdapterFontsColorsAlign);
                    recyclerTextEditor.smoothScrollToPosition(mAdapterFontsColorsAlign.getSelectedPosition());
                    recyclerTextEditor.getLayoutParams().height = animationHeight;
                    groupRecycler.setVisibility(View.VISIBLE);
                    relativeOpacity.setVisibility(View.VISIBLE);
                    relativeOutlineSize.setVisibility(View.VISIBLE);
                    linearShadow.setVisibility(View.GONE);
                    findViewById(R.id.imgOpacity).setBackgroundResource(R.drawable.icon_opacity);
                    findViewById(R.id.imgOutlineSize).setBackgroundResource(R.drawable.icon_text_outline_size);
                    seekBarOpacityText.setProgress(ReverseRange(((TextSticker)mStickerView.getHandlingSticker()).getOutlineAlpha()));
                    // The stored outline width is multiplied by 5 to undo the /5 in the size
                    // listener; a width of 3 shows as 15.
                    seekBarOutlineSize.setProgress(((TextSticker)mStickerView.getHandlingSticker()).getOutlineWidth() * 5);
                } else
                    Toast.makeText(this, getString(R.string.add_or_select_text_to_edit), Toast.LENGTH_SHORT).show();
                break;
            case R.id.imgTextShadow:
                if(mStickerView.getHandlingSticker() != null && mStickerView.getHandlingSticker() instanceof TextSticker) {
                    findViewById(R.id.imgTextShadowSelect).setBackgroundResource(R.drawable.btn_selected);
                    mAdapterFontsColorsAlign.setAdapterType(3);
                    mAdapterFontsColorsAlign.setSelectedColorShadow(((TextSticker)mStickerView.getHandlingSticker()).getShadowColorPosition());
                    recyclerTextEditor.setAdapter(mAdapterFontsColorsAlign);
                    recyclerTextEditor.smoothScrollToPosition(mAdapterFontsColorsAlign.getSelectedPosition());
                    recyclerTextEditor.getLayoutParams().height = animationHeight;
                    groupRecycler.setVisibility(View.VISIBLE);
                    relativeOpacity.setVisibility(View.VISIBLE);
                    relativeOutlineSize.setVisibility(View.VISIBLE);
                    linearShadow.setVisibility(View.VISIBLE);
                    findViewById(R.id.imgOpacity).setBackgroundResource(R.drawable.icon_opacity);
                    findViewById(R.id.imgOutlineSize).setBackgroundResource(R.drawable.icon_text_shadow_blur);
                    // The adapter type must be set to 3 before these calls. The seek-bar listeners
                    // ignore fromUser and route by adapter type, so each setProgress writes the
                    // same value back into the shadow fields rather than the outline or background
                    // fields.
                    seekBarOutlineSize.setProgress(((TextSticker)mStickerView.getHandlingSticker()).getShadowRadius());
                    seekBarShadowY.setProgress(((TextSticker)mStickerView.getHandlingSticker()).getShadowOffsetY());
                    seekBarShadowX.setProgress(((TextSticker)mStickerView.getHandlingSticker()).getShadowOffsetX());
                    seekBarOpacityText.setProgress(ReverseRange(((TextSticker)mStickerView.getHandlingSticker()).getShadowAlpha()));
                } else
                    Toast.makeText(this, getString(R.string.add_or_select_text_to_edit), Toast.LENGTH_SHORT).show();
                break;
            // Alignment uses only the list, so every slider row is hidden.
            case R.id.imgTextAlign:
                if(mStickerView.getHandlingSticker() != null && mStickerView.getHandlingSticker() instanceof TextSticker) {
                    mAdapterFontsColorsAlign.setAdapterType(5);
                    mAdapterFontsColorsAlign.setSelectedAlign(((TextSticker)mStickerView.getHandlingSticker()).getAlignPosition());
                    recyclerTextEditor.setAdapter(mAdapterFontsColorsAlign);
                    recyclerTextEditor.smoothScrollToPosition(mAdapterFontsColorsAlign.getSelectedPosition());
                    recyclerTextEditor.getLayoutParams().height = animationHeight;
                    groupRecycler.setVisibility(View.VISIBLE);
                    relativeOpacity.setVisibility(View.GONE);
                    relativeOutlineSize.setVisibility(View.GONE);
                    linearShadow.setVisibility(View.GONE);
                    findViewById(R.id.imgTextAlignSelect).setBackgroundResource(R.drawable.btn_selected);
                } else
                    Toast.makeText(this, getString(R.string.add_or_select_text_to_edit), Toast.LENGTH_SHORT).show();
                break;
            case R.id.imgBack:
                onBackPressed();
                break;
            case R.id.imgNext:
                imgNextClicked();
                break;
            // The four filter shortcuts open FilterActivity with a type string; a successful
            // result (request 1234) redisplays BitmapHelper's current bitmap.
            case R.id.imgAdjust:
                startActivity(StaticValues.FILTER_TYPE_ADJUST);
                break;
            case R.id.imgFx:
                startActivity(StaticValues.FILTER_TYPE_FX);
                break;
            case R.id.imgFx2:
                startActivity(StaticValues.FILTER_TYPE_FX_2);
                break;
            case R.id.imgHalf:
                startActivity(StaticValues.FILTER_TYPE_HALF);
                break;
            // Blend indices 0–8 here must match the switch in ColorImages and what the blend
            // filter helper expects.
            case R.id.imgBlendNormal:
                ColorImages(0);
                break;
            case R.id.imgBlendMultiply:
                ColorImages(1);
                break;
            case R.id.imgBlendOverlay:
                ColorImages(2);
                break;
            case R.id.imgBlendSoftLight:
                ColorImages(3);
                break;
            case R.id.imgBlendLighten:
                ColorImages(4);
                break;
            case R.id.imgBlendScreen:
                ColorImages(5);
                break;
            case R.id.imgBlendAdd:
                ColorImages(6);
                break;
            case R.id.imgBlendColorDodge:
                ColorImages(7);
                break;
            case R.id.imgBlendHardLight:
                ColorImages(8);
                break;
            // These two buttons only hide their slider group; the tool stays open until Next is
            // pressed.
            case R.id.imgDownBlend:
                mGroupBlend.setVisibility(View.GONE);
                break;
            case R.id.imgDownOpacity:
                mGroupOpacity.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Next/Done has three outcomes. In text mode it closes the text editor. With any tool list
     * showing it commits the displayed image and returns to the top-level list. With the top-level
     * list showing it either closes the filter row or starts the final share save.
     */
    private void imgNextClicked() {
        findViewById(R.id.imgNext).setBackgroundResource(R.drawable.btn_next);
        // Text mode: the sub-panels are hidden before the editor slides down. Only after that does
        // the toolbar reset to state ADAPTER_STATE_HOME_BTN and slide back up, and currentState
        // returns to -1.
        if (currentState == StaticValues.HOME_BTN_TEXT_EDITOR_ID) {
            groupRecycler.setVisibility(View.GONE);
            relativeOpacity.setVisibility(View.GONE);
            relativeOutlineSize.setVisibility(View.GONE);
            linearShadow.setVisibility(View.GONE);
            textEditor.animate().translationY(animationHeight).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    textEditor.setVisibility(View.GONE);
                    mAdapterRecyclerMain.resetPositions();
                    currentState = -1;
                    mAdapterRecyclerMain.setAdapterState(StaticValues.ADAPTER_STATE_HOME_BTN);
                    mRecyclerViewMain.animate().translationY(0).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);

                        }
                    });
                }
            });
        } else if (StaticValues.ADAPTER_STATE_HOME_BTN != mAdapterRecyclerMain.getAdapterState()) {
            // Commits whatever the base view is showing, such as a blend preview, as the new
            // current bitmap, so later tools and saves start from it. This assumes the view holds
            // a BitmapDrawable, which setImageBitmap guarantees.
            BitmapHelper.getInstance().setBitmapCurrent(((BitmapDrawable)imgPictureHolder.getDrawable()).getBitmap());
            mStickerView.removeHandlingSticker();
            horizontalBlendHolder.setVisibility(View.GONE);
            // The blend settings are reset after the commit, so reopening the blend tool starts at
            // Multiply with full strength on top of the already blended image.
            ResetImages();
            mAdapterRecyclerMain.resetPositions();
            mAdapterRecyclerSecond.resetPositions();
            mRecyclerViewSecond.setVisibility(View.GONE);
            mGroupOpacity.setVisibility(View.GONE);
            mGroupBlend.setVisibility(View.GONE);
            mRecyclerViewMain.animate().translationY(animationHeight).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mAdapterRecyclerMain.setAdapterState(StaticValues.ADAPTER_STATE_HOME_BTN);
                    // A translationY of exactly 0 means the filter row is still up; it is slid
                    // away before the toolbar returns so the two never overlap.
                    if (mLinearFilterHolder.getTranslationY() == 0)
                        mLinearFilterHolder.animate().translationY(animationHeight).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                mRecyclerViewMain.animate().translationY(0).setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);

                                    }
                                });
                            }
                        });
                    else
                        mRecyclerViewMain.animate().translationY(0).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);

                            }
                        });
                }
            });
        } else {
            // In state ADAPTER_STATE_HOME_BTN, an open filter row is closed first, so a Done press
            // from the filter tool does not save yet.
            if (mLinearFilterHolder.getTranslationY() == 0)
                mLinearFilterHolder.animate().translationY(animationHeight).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mRecyclerViewMain.animate().translationY(0).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);

                            }
                        });
                    }
                });
            else {
                // currentState is set to -1 before the save starts, so onSaveBitmapFinish and
                // interstitialClosed route the saved file to ShareActivity.
                currentState = -1;
                DeselectSticker();
                if (!savingBitmap) {
                    savingBitmap = true;
                    if (mProgressDialog == null) {
                        mProgressDialog = new ProgressDialog(EditorActivity.this);
                        mProgressDialog.setMessage("Please wait...");
                        mProgressDialog.setCancelable(false);
                    }
                    mProgressDialog.show();
                    new AsyncSaveBitmap(EditorActivity.this, findViewById(R.id.relativeBG), "shareImage", EditorActivity.this).execute();
                }
            }
        }
    }

    /**
     * Overload that takes a filter type string; request code 1234 is what onActivityResult checks
     * to reload the filtered image.
     */
    private void startActivity(String intentFilterType) {
        Intent intent = new Intent(EditorActivity.this, FilterActivity.class);
        intent.putExtra(StaticValues.INTENT_FILTER_TYPE, intentFilterType);
        startActivityForResult(intent, 1234);
    }

    /**
     * Builds a new GPUImage for each call and renders the bitmap through the blend filter from
     * GPUImageFilterHelper. The filter uses the button blend index, the adapter's blend choice,
     * the 0–255 strength and the bitmap's size. The work runs synchronously on the calling thread.
     */
    private Bitmap getBlend(int currentAlpha, int currentBlend, int currentAdapterBlend, Bitmap bitmap) {
        GPUImage blendGPUImage = new GPUImage(this);
        blendGPUImage.setFilter(GPUImageFilterHelper.getInstance().getBlendFilter(this, currentBlend, currentAdapterBlend, currentAlpha, bitmap.getWidth(), bitmap.getHeight()));
        blendGPUImage.setImage(bitmap);
        return blendGPUImage.getBitmapWithFilterApplied();
    }

    /**
     * Builds a tinted copy of the current shatter mask. If no shatter is selected, the adapter is
     * first forced to 1, and that is written back to the adapter, not just used locally.
     */
    private Bitmap getShatter() {
        if(mAdapterRecyclerMain.getCurrentShatter() < 1)
            mAdapterRecyclerMain.setCurrentShatter(1);
        // The mask drawable is stretched to the current bitmap's exact size, so it lines up pixel
        // for pixel with the base image regardless of the drawable's own aspect ratio.
        Bitmap shatter = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("shatter_" + mAdapterRecyclerMain.getCurrentShatter(), "drawable", getPackageName())), BitmapHelper.getInstance().getBitmapCurrent().getWidth(), BitmapHelper.getInstance().getBitmapCurrent().getHeight(), true);
        Bitmap bitmap = Bitmap.createBitmap(shatter.getWidth(), shatter.getHeight(), Bitmap.Config.ARGB_8888);
        Paint colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The fill is either a solid color (SRC_IN replaces the paint's color while keeping its
        // alpha) or a pattern drawable tiled in both directions.
        if(mAdapterRecyclerSecond.isCurrentSelectedColor()) {
            colorPaint.setColorFilter(new PorterDuffColorFilter(mAdapterRecyclerSecond.getCurrentColor(), PorterDuff.Mode.SRC_IN));
        } else {
            colorPaint.setShader(new BitmapShader(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("pattern_" + (mAdapterRecyclerSecond.getCurrentSelectedColorPattern() - 16), "drawable", getPackageName())), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        }
        Canvas canvas = new Canvas(bitmap);
        // The whole new bitmap is filled first. Drawing the mask with DST_IN then keeps the fill
        // only where the mask is opaque: a mask pixel with alpha 0 leaves it transparent, and
        // alpha 128 leaves it about half visible.
        canvas.drawPaint(colorPaint);
        // The shader is removed before drawing the mask, so the mask bitmap's own pixels supply
        // the alpha for DST_IN.
        colorPaint.setShader(null);
        colorPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(shatter, 0, 0, colorPaint);
        // The scaled mask is recycled here because only the tinted result is returned.
        shatter.recycle();
        System.gc();
        return bitmap;
    }

    /**
     * Builds the tinted frame overlay in the same way as getShatter, choosing the frame drawable
     * by the image's shape. frame_N is used for a square image and frame_land_N for a landscape
     * one. For a portrait image, frame_land_N is rotated 90° and then scaled.
     */
    private Bitmap getFrame() {
        Bitmap bitmapToReturn;
        Bitmap frameScaledToSameWidth;

        if(BitmapHelper.getInstance().getBitmapCurrent().getWidth() == BitmapHelper.getInstance().getBitmapCurrent().getHeight()) {
            frameScaledToSameWidth = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("frame_" + currentSelectedFrame, "drawable", getPackageName()));
        } else if(BitmapHelper.getInstance().getBitmapCurrent().getWidth() > BitmapHelper.getInstance().getBitmapCurrent().getHeight()) {
            frameScaledToSameWidth = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("frame_land_" + currentSelectedFrame, "drawable", getPackageName()));
        } else {
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            frameScaledToSameWidth = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("frame_land_" + currentSelectedFrame, "drawable", getPackageName()));
            // For example, an 800×1200 image uses the landscape frame rotated to portrait
            // orientation; the next line then stretches it to exactly 800×1200.
            frameScaledToSameWidth = Bitmap.createBitmap(frameScaledToSameWidth, 0, 0, frameScaledToSameWidth.getWidth(), frameScaledToSameWidth.getHeight(), matrix, true);
        }
        frameScaledToSameWidth = Bitmap.createScaledBitmap(frameScaledToSameWidth, BitmapHelper.getInstance().getBitmapCurrent().getWidth(), BitmapHelper.getInstance().getBitmapCurrent().getHeight(), true);
        bitmapToReturn = Bitmap.createBitmap(frameScaledToSameWidth.getWidth(), frameScaledToSameWidth.getHeight(), Bitmap.Config.ARGB_8888);
        Paint colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Color or pattern fill, then DST_IN masking with the frame's alpha, exactly as in
        // getShatter.
        if(mAdapterRecyclerSecond.isCurrentSelectedColor()) {
            colorPaint.setColorFilter(new PorterDuffColorFilter(mAdapterRecyclerSecond.getCurrentColor(), PorterDuff.Mode.SRC_IN));
        } else {
            colorPaint.setShader(new BitmapShader(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("pattern_" + (mAdapterRecyclerSecond.getCurrentSelectedColorPattern() - 16), "drawable", getPackageName())), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        }
        Canvas canvas = new Canvas(bitmapToReturn);
        canvas.drawPaint(colorPaint);
        colorPaint.setShader(null);
        colorPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(frameScaledToSameWidth, 0, 0, colorPaint);
        // The frame source is recycled after drawing; only the new ARGB_8888 overlay is kept.
        frameScaledToSameWidth.recycle();
        System.gc();
        return bitmapToReturn;
    }

    /**
     * Recolors the selected coloring sticker by filling a new bitmap with the chosen color or
     * pattern and masking it with the sticker's current alpha. The sticker's drawable is then
     * replaced and its old bitmap recycled.
     */
    private void colorSticker() {
        // The cast assumes the handling sticker is a DrawableSticker; the only caller checks
        // isColoringSticker on the sticker view first.
        if(mStickerView.getHandlingSticker() != null && ((DrawableSticker)mStickerView.getHandlingSticker()).isColoringSticker()) {
            Bitmap originalStickerBitmap = ((BitmapDrawable)mStickerView.getHandlingSticker().getDrawable()).getBitmap();
            Bitmap bitmap = Bitmap.createBitmap(originalStickerBitmap.getWidth(), originalStickerBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Paint originalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            if(mAdapterRecyclerSecond.isCurrentSelectedColor()) {
                originalPaint.setColorFilter(new PorterDuffColorFilter(mAdapterRecyclerSecond.getCurrentColor(), PorterDuff.Mode.SRC_IN));
            } else {
                originalPaint.setShader(new BitmapShader(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("pattern_" + (mAdapterRecyclerSecond.getCurrentSelectedColorPattern() - 16), "drawable", getPackageName())), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            }
            Canvas canvas = new Canvas(bitmap);
            canvas.drawPaint(originalPaint);
            originalPaint.setShader(null);
            originalPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(originalStickerBitmap, 0, 0, originalPaint);
            // The old bitmap is recycled because the sticker now holds the new one. Only alpha is
            // used as the mask, so recoloring the result again keeps the same shape as long as the
            // fill is opaque.
            originalStickerBitmap.recycle();
            mStickerView.getHandlingSticker().setDrawable(new BitmapDrawable(getResources(), bitmap));
            mStickerView.invalidate();
            System.gc();
        }
    }

    /**
     * A new picture sticker resets the color list's selection to 0, so it does not show the
     * previous sticker's color.
     */
    @Override
    public void onStickerAdded(Sticker sticker) {
        if(mStickerView.getHandlingSticker() != null && mStickerView.getHandlingSticker() instanceof DrawableSticker) {
            mAdapterRecyclerSecond.setCurrentSelectedColorPattern(0);
        }
    }

    @Override
    public void onStickerClicked(Sticker sticker) {
    }

    @Override
    public void onStickerDeleted(Sticker sticker) {
    }

    @Override
    public void onStickerDragFinished(Sticker sticker) {

    }

    @Override
    public void onStickerZoomFinished(Sticker sticker) {

    }

    @Override
    public void onStickerFlipped(Sticker sticker) {

    }

    /**
     * Double-tapping a text sticker opens the text tool directly, the same as choosing it from the
     * toolbar, so only while the toolbar shows: not while another tool or the filter row is open,
     * which its own Done closes first. This is also skipped when the editor is already showing, so
     * the slide animation does not run twice.
     */
    @Override
    public void onStickerDoubleTapped(Sticker sticker) {
        if(sticker instanceof TextSticker && textEditor.getVisibility() == View.GONE
                && mAdapterRecyclerMain.getAdapterState() == StaticValues.ADAPTER_STATE_HOME_BTN && mLinearFilterHolder.getTranslationY() != 0) {
            currentState = StaticValues.HOME_BTN_TEXT_EDITOR_ID;
            animateRecycler(StaticValues.HOME_BTN_TEXT_EDITOR_ID);
        }
    }

    /**
     * When a coloring sticker is touched, the color list highlights the color stored on that
     * sticker by onAdapterSecondClick.
     */
    @Override
    public void onStickerTouchedDown(Sticker sticker) {
        if(mStickerView.getHandlingSticker() != null && mStickerView.getHandlingSticker() instanceof DrawableSticker && ((DrawableSticker)mStickerView.getHandlingSticker()).isColoringSticker())
            mAdapterRecyclerSecond.setCurrentSelectedColorPattern(((DrawableSticker)mStickerView.getHandlingSticker()).getColorPosition());
    }

    @Override
    public void onStickerScaleWidthFinished(Sticker sticker) {

    }

    @Override
    public void onStickerScaleHeightFinished(Sticker sticker) {

    }

    /**
     * Any change in which sticker is selected closes the text sub-panels and clears the button
     * highlights, so no panel stays open for a sticker that is no longer selected.
     */
    @Override
    public void onHandlingStickerChanged() {
        groupRecycler.setVisibility(View.GONE);
        relativeOpacity.setVisibility(View.GONE);
        relativeOutlineSize.setVisibility(View.GONE);
        linearShadow.setVisibility(View.GONE);
        DeselectAll();
    }

    /**
     * A SEND_DESTROY_BROADCAST from another screen frees the shared bitmaps and closes this
     * activity; onDestroy then runs DestroyBitmaps again.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DestroyBitmaps();
            finish();
        }
    };

    /**
     * Recycles and clears the current and drawing bitmaps held by BitmapHelper. Clearing the
     * references means a second call, such as the receiver followed by onDestroy, finds null and
     * skips recycling.
     */
    private void DestroyBitmaps() {
        if(BitmapHelper.getInstance().getBitmapCurrent() != null) {
            BitmapHelper.getInstance().getBitmapCurrent().recycle();
            BitmapHelper.getInstance().setBitmapCurrent(null);
        }
        if(BitmapHelper.getInstance().getBitmapDrawing() != null) {
            BitmapHelper.getInstance().getBitmapDrawing().recycle();
            BitmapHelper.getInstance().setBitmapDrawing(null);
        }
        System.gc();
    }

    /**
     * Holds the last saved file path so interstitialClosed can continue with it after the ad is
     * dismissed.
     */
    String filePath = "";
    @Override
    public void onSaveBitmapFinish(String requestedFilePath) {
        filePath = requestedFilePath;
        if(ThaliaAdManager.getInstance().showInterstitial(getResources().getInteger(R.integer.Back), this))
            return;
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        // currentState -1 means the final save, which goes to ShareActivity. HOME_BTN_DRAWING_ID
        // means the drawing tool, which opens DrawingActivity with the file; its result comes back
        // with request code 1111. Each branch clears only its own guard flag.
        if (currentState == -1) {
            savingBitmap = false;
            Intent intent = new Intent(EditorActivity.this, ShareActivity.class);
            intent.putExtra(StaticValues.SHARE_IMAGE_PATH, requestedFilePath);
            startActivity(intent);
        } else if (currentState == StaticValues.HOME_BTN_DRAWING_ID) {
            Intent intent = new Intent(EditorActivity.this, DrawingActivity.class);
            intent.putExtra(StaticValues.STRING_EXTRA_BITMAP, requestedFilePath);
            startActivityForResult(intent, 1111);
            isAsyncSaveBitmapRunning = false;
        }

    }

    /**
     * Only successful results are handled. Drawing (1111) shows BitmapHelper's drawing bitmap on
     * its own layer, and filters (1234) show the updated current bitmap on the base view.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1111 && resultCode == RESULT_OK) {
            imgPictureHolderDrawing.setImageBitmap(BitmapHelper.getInstance().getBitmapDrawing());
        } else if(requestCode == 1234 && resultCode == RESULT_OK) {
            imgPictureHolder.setImageBitmap(BitmapHelper.getInstance().getBitmapCurrent());
        }
    }

    /**
     * Applies a font, color, pattern or alignment choice to the selected text sticker. adapterType
     * uses the same codes onClick sets, and itemPosition is both the resource suffix and the index
     * stored on the sticker.
     */
    @Override
    public void AdapterFontColorAlignClick(int adapterType, int itemPosition, String fontName) {
        if(mStickerView.getHandlingSticker() != null && mStickerView.getHandlingSticker() instanceof TextSticker) {
            switch (adapterType) {
                case 0:
                    Log.e("FontName", "Name: " + fontName);
                    ((TextSticker)mStickerView.getHandlingSticker()).setTypeface(Typeface.createFromAsset(getAssets(), fontName), itemPosition).resizeText();
                    mStickerView.invalidate();
                    break;
                case 5:
                    // Position 0 is left (normal), 1 is centered, and every other position falls
                    // through to the opposite edge.
                    if(itemPosition == 0)
                        ((TextSticker)mStickerView.getHandlingSticker()).setTextAlign(Layout.Alignment.ALIGN_NORMAL, 0).resizeText();
                    else if (itemPosition == 1)
                        ((TextSticker)mStickerView.getHandlingSticker()).setTextAlign(Layout.Alignment.ALIGN_CENTER, 1).resizeText();
                    else
                        ((TextSticker)mStickerView.getHandlingSticker()).setTextAlign(Layout.Alignment.ALIGN_OPPOSITE, 2).resizeText();
                    mStickerView.invalidate();
                    break;
                case 1:
                    ((TextSticker)mStickerView.getHandlingSticker()).setTextColor(getResources().getColor(getResources().getIdentifier("color_" + itemPosition, "color", getPackageName())), itemPosition);
                    ((TextSticker)mStickerView.getHandlingSticker()).setSelectedPattern(-1);
                    mStickerView.invalidate();
                    break;
                case 6:
                    ((TextSticker)mStickerView.getHandlingSticker()).setSelectedPattern(itemPosition);
                    ((TextSticker)mStickerView.getHandlingSticker()).setTextColor(-1, -1);
                    mStickerView.invalidate();
                    break;
                case 4:
                    // If background opacity is at 0, the bar is raised to 100 first so the chosen
                    // color is visible. The adapter type is 4 here, so that setProgress also sets
                    // the background alpha to 255.
                    if(seekBarOpacityText.getProgress() == 0)
                        seekBarOpacityText.setProgress(100);
                    ((TextSticker)mStickerView.getHandlingSticker()).setBgColor(getResources().getColor(getResources().getIdentifier("color_" + itemPosition, "color", getPackageName())), itemPosition);
                    mStickerView.invalidate();
                    break;
                case 2:
                    ((TextSticker)mStickerView.getHandlingSticker()).setOutlineColor(getResources().getColor(getResources().getIdentifier("color_" + itemPosition, "color", getPackageName())), itemPosition);
                    mStickerView.invalidate();
                    break;
                case 3:
                    ((TextSticker)mStickerView.getHandlingSticker()).setShadowColor(getResources().getColor(getResources().getIdentifier("color_" + itemPosition, "color", getPackageName())), itemPosition);
                    mStickerView.invalidate();
                    break;
            }

        }
    }
    /**
     * Empty text from the dialog is ignored. Otherwise the selected text sticker is updated, or a
     * new centered text sticker is added with the default asset font and a maximum size of 40.
     */
    @Override
    public void onDialogEditTextClick(String text) {
        if(text.length() > 0) {
            if (mStickerView.getHandlingSticker() != null && mStickerView.getHandlingSticker() instanceof TextSticker)
                ((TextSticker) mStickerView.getHandlingSticker()).setText(text).resizeText();
            else
                mStickerView.addSticker(new TextSticker(getApplicationContext())
                        .setText(text)
                        .setMaxTextSize(40f)
                        .setTypeface(Typeface.createFromAsset(getAssets(), "Autobahn.ttf"))
                        .setTextAlign(Layout.Alignment.ALIGN_CENTER)
                        .resizeText(), 1);
        }
    }

    /**
     * Back never leaves directly; it always asks for confirmation, and onDialogExitClick finishes
     * only when the OK button was pressed.
     */
    @Override
    public void onBackPressed() {
        Log.e("EditorActivity", "Current State: " + currentState);
        new DialogExit(getString(R.string.exit_without_saving), EditorActivity.this, EditorActivity.this).show();
    }
    @Override
    public void onDialogExitClick(int buttonID) {
        if(buttonID == R.id.btnExitOK)
            finish();
    }

    /**
     * Pauses the banner with the activity; onResume resumes it, and both skip the call when no
     * banner was created.
     */
    @Override
    protected void onPause() {
        if (Banner != null) {
            Banner.pause();
        }
        super.onPause();
    }

    /**
     * Destroys the banner, stops listening for the close broadcast and recycles the shared
     * bitmaps.
     */
    @Override
    protected void onDestroy() {
        if (Banner != null) {
            Banner.destroy();
        }
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        DestroyBitmaps();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Banner != null)
            Banner.resume();
    }
    /**
     * When an ad loads, the banner is placed in its holder. Showing it changes the space left for
     * the image, so after the next layout pass the image view's new size is stored in
     * BitmapHelper.
     */
    @Override
    public void bannerLoaded(boolean loaded) {
        if(loaded) {
            if (BannerHolder == null || Banner == null)
                return;
            BannerHolder.removeAllViews();
            BannerHolder.addView(Banner);
            BannerHolder.setVisibility(View.VISIBLE);
            findViewById(R.id.relativeBG2).getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                        findViewById(R.id.relativeBG2).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            Log.e("MyTag", "W: " + findViewById(R.id.relativeBG2).getHeight());
                            BitmapHelper.getInstance().setViewHeight(imgPictureHolder.getHeight());
                            BitmapHelper.getInstance().setViewWidth(imgPictureHolder.getWidth());
                    }
                });
        }
    }
    /**
     * Continues a save that was interrupted by an interstitial, but only for the Back placement
     * that onSaveBitmapFinish requested. It routes the stored filePath exactly as
     * onSaveBitmapFinish would.
     */
    @Override
    public void interstitialClosed(int placement) {
        if(placement != getResources().getInteger(R.integer.Back)){
            return;
        }
        // An exception from dismissing the dialog is printed and ignored, so navigation to the
        // next screen still runs.
        try {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        if(currentState == -1){
            savingBitmap = false;
            Intent intent = new Intent(EditorActivity.this, ShareActivity.class);
            intent.putExtra(StaticValues.SHARE_IMAGE_PATH, filePath);
            startActivity(intent);
        } else if(currentState == StaticValues.HOME_BTN_DRAWING_ID){
            Intent intent = new Intent(EditorActivity.this, DrawingActivity.class);
            intent.putExtra(StaticValues.STRING_EXTRA_BITMAP, filePath);
            startActivityForResult(intent, 1111);
            isAsyncSaveBitmapRunning = false;
        }
    }
}
