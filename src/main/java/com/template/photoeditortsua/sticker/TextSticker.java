/*
 * Draws a block of wrapped text on top of a background drawable, using separate paints for the
 * fill, outline, drop shadow and a rounded background rectangle. The sticker's size lives in
 * currentWidth and currentHeight, taken from the drawable's intrinsic size; realBounds covers the
 * whole sticker and textRect is the area the text is fitted into. resizeText picks the largest
 * font size between the max and min that fits textRect, adds an ellipsis if even the min is too
 * tall, then builds the three StaticLayouts that draw() paints as shadow, outline and fill.
 * resizeText must therefore run after setText and before the first draw, and the scale methods
 * rebuild the bounds and call it themselves.
 */
package com.template.photoeditortsua.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import com.template.photoeditortsua.R;

public class TextSticker extends Sticker {
    private final Context context;
    private final TextPaint textPaint;
    private final TextPaint textPaintOutline;
    private final TextPaint textPaintShadow;
    private final TextPaint textPaintBG;
    private String text;
    private StaticLayout staticLayoutText;
    private StaticLayout staticLayoutOutline;
    private StaticLayout staticLayoutShadow;
    private Drawable drawable;
    /**
     * Whole-sticker rectangle used for the background drawable and the rounded background fill.
     */
    private Rect realBounds;
    /**
     * Area the text is wrapped and fitted into; by default it is realBounds inset on each side by
     * the absolute shadow offsets.
     */
    private Rect textRect;
    /**
     * shadowOffsetX and shadowOffsetY hold pixels in the range -20..20 after the setter mapping;
     * the position fields are recorded as passed and only handed back by their getters.
     */
    private int currentWidth = 0, currentHeight = 0, shadowOffsetX = 0, shadowOffsetY = 0, shadowRadius = 1, shadowColor = 0, typefacePosition = 0, colorPosition = 0;
    private int outlineColorPosition = 0, shadowColorPosition = 0, alignPosition = 1, bgColor = -1, bgColorPosition = -1, bgAlpha = 0;
    private int selectedPattern = -1;
    private Layout.Alignment alignment;
    /**
     * Both text sizes are in pixels, already converted from sp, and bound the search done in
     * resizeText.
     */
    private float minTextSizePixels, maxTextSizePixels, lineSpacingMultiplier = 1.0f, lineSpacingExtra = 0.0f;
    private static final String mEllipsis = "…";
    private int radius = 0;

    public TextSticker(final Context context) {
        this(context, null);
    }

    /**
     * A null drawable is replaced by the transparent background resource, so drawable and the size
     * derived from it are set when construction finishes.
     */
    public TextSticker(final Context context, Drawable drawable) {
        this.context = context;
        this.drawable = drawable;
        if (this.drawable == null) {
            this.drawable = context.getResources().getDrawable(R.drawable.sticker_transparent_background);
        }

        currentWidth = this.drawable.getIntrinsicWidth();
        currentHeight = this.drawable.getIntrinsicHeight();

        realBounds = new Rect(0, 0, getWidth(), getHeight());
        // Shadow offsets are still zero here, so textRect starts equal to realBounds.
        textRect = new Rect(Math.abs(shadowOffsetX), Math.abs(shadowOffsetY), getWidth() - Math.abs(shadowOffsetX), getHeight() - Math.abs(shadowOffsetY));

        minTextSizePixels = convertSpToPx(6);
        // default text size
        maxTextSizePixels = convertSpToPx(32);

        // default text align
        alignment = Layout.Alignment.ALIGN_CENTER;

        textPaintOutline = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaintOutline.setDither(true);
        textPaintOutline.setStyle(Paint.Style.STROKE);
        textPaintOutline.setStrokeJoin(Paint.Join.ROUND);
        textPaintOutline.setStrokeMiter(10);
        textPaintOutline.setColor(context.getResources().getColor(R.color.color_0));
        // A stroke width of 0 makes draw skip the outline layout entirely.
        textPaintOutline.setStrokeWidth(0);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(maxTextSizePixels);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(context.getResources().getColor(R.color.color_0));

        textPaintBG = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaintBG.setTextSize(maxTextSizePixels);
        textPaintBG.setStyle(Paint.Style.FILL);
        textPaintBG.setColor(context.getResources().getColor(R.color.color_0));
        // Alpha 0 keeps the background rectangle invisible until setBgColor or setBgAlpha changes
        // it.
        textPaintBG.setAlpha(0);


        textPaintShadow = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaintShadow.setStyle(Paint.Style.FILL);
        textPaintShadow.setColor(Color.WHITE);
        shadowColor = context.getResources().getColor(R.color.color_0);
        // Radius 1 with zero offsets is below the threshold draw uses, so no shadow is drawn until
        // an offset or a larger radius is set.
        textPaintShadow.setShadowLayer(shadowRadius, shadowOffsetX, shadowOffsetY, shadowColor);
    }

    /**
     * Builds a tinted bitmap copy of originalDrawable: a vertical white-to-black gradient at the
     * bottom, a solid rectangle in randomColor over it, and the original tinted with SRC_IN on
     * top. The tint is set on originalDrawable itself, alpha applies to the whole stack, and the
     * bitmap takes the original's intrinsic size.
     */
    static Drawable createDrawable(Context context, Drawable originalDrawable, int randomColor, int alpha) {
        RectShape rectShape = new RectShape();
        // Background drawable
        final ShapeDrawable shapeDrawable = new ShapeDrawable(rectShape);
        shapeDrawable.getPaint().setColor(randomColor);
        // Linear gradient
        final ShapeDrawable gradientShapeDrawable = new ShapeDrawable(rectShape);
        gradientShapeDrawable.setShaderFactory(new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                return new LinearGradient(
                        0f,
                        0f,
                        0f,
                        height,
                        new int[]{Color.WHITE, Color.GRAY, Color.DKGRAY, Color.BLACK},
                        null,
                        Shader.TileMode.REPEAT
                );
            }
        });
        // Text drawable color
        originalDrawable.setColorFilter(randomColor, PorterDuff.Mode.SRC_IN);
        Drawable[] layers = {gradientShapeDrawable, shapeDrawable, originalDrawable};
        LayerDrawable background = new LayerDrawable(layers);
        background.setAlpha(alpha);
        // Render the layered drawable into a bitmap
        Bitmap bitmap = Bitmap.createBitmap(originalDrawable.getIntrinsicWidth(),
                originalDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        background.setBounds(0, 0, background.getIntrinsicWidth(), background.getIntrinsicHeight());
        background.draw(canvas);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Draws in two passes under the sticker matrix: first the background, then the text layouts
     * moved into position.
     */
    @Override
    public void draw(Canvas canvas) {
        Matrix matrix = getMatrix();
        canvas.save();
        canvas.concat(matrix);

        // After release() the drawable is null, so the rounded background is skipped too.
        if (drawable != null) {
            drawable.setBounds(realBounds);
            RectF rectF = new RectF(realBounds);
            canvas.drawRoundRect(rectF, radius, radius, textPaintBG);
            drawable.draw(canvas);
        }
        canvas.restore();
        canvas.save();
        canvas.concat(matrix);
        // When textRect spans the full width the text is centred against the whole sticker height;
        // for example a height of 200 and a layout height of 80 translate down by 60. Otherwise it
        // is moved to textRect's corner and centred inside textRect.
        if (textRect.width() == getWidth()) {
            canvas.translate(0, getHeight() / 2 - staticLayoutText.getHeight() / 2);
        } else {
            canvas.translate(textRect.left, textRect.top + textRect.height() / 2 - staticLayoutText.getHeight() / 2);
        }

        // The shadow layout is drawn only when an offset is nonzero or the radius is above 2;
        // setShadowRadius gives 3 or more for inputs from 11 upward.
        if (shadowOffsetX != 0 || shadowOffsetY != 0 || shadowRadius > 2)
            staticLayoutShadow.draw(canvas);
        if (textPaintOutline.getStrokeWidth() != 0)
            staticLayoutOutline.draw(canvas);
        staticLayoutText.draw(canvas);
        canvas.restore();


    }

    @Override
    public int getWidth() {
        return currentWidth;
    }

    @Override
    public int getHeight() {
        return currentHeight;
    }

    /**
     * Drops the drawable reference so draw no longer paints the background.
     */
    @Override
    public void release() {
        super.release();
        if (drawable != null) {
            drawable = null;
        }
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    /**
     * Resets textRect to the shadow-inset default but does not call resizeText, so existing
     * layouts keep their old width until the next resize.
     */
    @Override
    public TextSticker setDrawable(Drawable drawable) {
        this.drawable = drawable;
        currentWidth = drawable.getIntrinsicWidth();
        currentHeight = this.drawable.getIntrinsicHeight();
        realBounds.set(0, 0, getWidth(), getHeight());
        textRect.set(Math.abs(shadowOffsetX), Math.abs(shadowOffsetY), getWidth() - Math.abs(shadowOffsetX), getHeight() - Math.abs(shadowOffsetY));

        return this;
    }


    /**
     * A non-null region is copied into textRect as the text area; null falls back to the
     * shadow-inset default.
     */
    public TextSticker setDrawable(Drawable drawable, Rect region) {
        this.drawable = drawable;
        currentWidth = drawable.getIntrinsicWidth();
        currentHeight = this.drawable.getIntrinsicHeight();
        realBounds.set(0, 0, getWidth(), getHeight());
        if (region == null)
            textRect.set(Math.abs(shadowOffsetX), Math.abs(shadowOffsetY), getWidth() - Math.abs(shadowOffsetX), getHeight() - Math.abs(shadowOffsetY));
        else
            textRect.set(region.left, region.top, region.right, region.bottom);
        return this;
    }


    /**
     * @param typeface typeface
     * @return set text typeface
     */
    public TextSticker setTypeface(Typeface typeface) {
        this.textPaint.setTypeface(typeface);
        this.textPaintOutline.setTypeface(typeface);
        this.textPaintShadow.setTypeface(typeface);

        return this;
    }

    public TextSticker setTypeface(Typeface typeface, int position) {
        this.textPaint.setTypeface(typeface);
        this.textPaintOutline.setTypeface(typeface);
        this.textPaintShadow.setTypeface(typeface);
        this.typefacePosition = position;

        return this;
    }


    /**
     * @param textColor text color
     * @return set text color
     */
    public TextSticker setTextColor(int textColor) {

        this.textPaint.setColor(textColor);
        this.textPaintShadow.setColor(textColor);

        return this;
    }

    /**
     * Keeps the current background alpha, except that the initial 0 becomes 255 so the first
     * colour chosen is visible.
     */
    public void setBgColor(int bgColor, int position) {
        int alpha = textPaintBG.getAlpha();
        alpha = alpha == 0 ? 255 : alpha;
        this.textPaintBG.setColor(bgColor);
        this.textPaintBG.setAlpha(alpha);
        this.bgColorPosition = position;
    }

    /**
     * Only the background paint's alpha changes; the colour is kept.
     */
    public void setBgAlpha(int bgAlpha) {
        this.textPaintBG.setAlpha(bgAlpha);
    }

    public int getBgColor() {
        return textPaintBG.getColor();
    }

    public TextSticker setTextColor(int textColor, int position) {
        // setColor also replaces alpha, so the current text and shadow alphas are saved and put
        // back. Position -1 keeps the colour but is still recorded.
        if (position != -1) {
            int alpha = textPaint.getAlpha();
            int shadowAlpha = textPaintShadow.getAlpha();
            this.textPaint.setColor(textColor);
            this.textPaintShadow.setColor(textColor);
            this.textPaint.setAlpha(alpha);
            this.textPaintShadow.setAlpha(shadowAlpha);
        }
        this.colorPosition = position;

        return this;
    }

    /**
     * @param alpha alpha value between 0 - 255
     * @return set text color alpha
     */
    @Override
    public TextSticker setAlpha(int alpha) {
        this.textPaint.setAlpha(alpha);

        return this;
    }

    public int getAlpha() {
        return this.textPaint.getAlpha();
    }

    public int getBgAlpha() {
        return this.textPaintBG.getAlpha();
    }

    public int getColor() {
        return this.textPaint.getColor();
    }

    public void setOutlineAlpha(int alpha) {
        this.textPaintOutline.setAlpha(alpha);
    }

    public int getOutlineAlpha() {
        return this.textPaintOutline.getAlpha();
    }

    public void setOutlineColor(int color) {
        this.textPaintOutline.setColor(color);
    }

    public void setOutlineColor(int color, int position) {
        this.textPaintOutline.setColor(color);
        this.outlineColorPosition = position;
    }

    public int getOutlineColor() {
        return this.textPaintOutline.getColor();
    }

    /**
     * Any nonzero width makes draw paint the outline layout; 0 hides it.
     */
    public void setOutlineWidth(float width) {
        this.textPaintOutline.setStrokeWidth(width);
    }

    public int getOutlineWidth() {
        return (int) this.textPaintOutline.getStrokeWidth();
    }

    /**
     * Each shadow setter reapplies the full shadow layer because setShadowLayer takes all four
     * values at once.
     */
    public void setShadowColor(int color) {
        this.shadowColor = color;
        textPaintShadow.setShadowLayer(shadowRadius, shadowOffsetX, shadowOffsetY, shadowColor);
    }

    public void setShadowColor(int color, int position) {
        this.shadowColor = color;
        textPaintShadow.setShadowLayer(shadowRadius, shadowOffsetX, shadowOffsetY, shadowColor);
        this.shadowColorPosition = position;
    }

    public int getShadowColor() {
        return this.shadowColor;
    }

    /**
     * Maps a 0..100 input to -20..20 pixels: 0 gives -20, 50 gives 0, 100 gives 20. textRect only
     * picks up the new offset when it is next rebuilt by a scale method or setDrawable.
     */
    public void setShadowOffsetX(int offsetX) {
        this.shadowOffsetX = offsetX * 40 / 100;
        this.shadowOffsetX = this.shadowOffsetX - 20;
        textPaintShadow.setShadowLayer(shadowRadius, shadowOffsetX, shadowOffsetY, shadowColor);
    }

    public int getShadowOffsetX() {
        // Inverse of the setter mapping; -20 gives 0, 0 gives 50 and 20 gives 100, with integer
        // rounding from the setter kept.
        return (this.shadowOffsetX + 20) * 100 / 40;
    }

    public void setShadowOffsetY(int offsetY) {
        this.shadowOffsetY = offsetY * 40 / 100;
        this.shadowOffsetY = this.shadowOffsetY - 20;
        textPaintShadow.setShadowLayer(shadowRadius, shadowOffsetX, shadowOffsetY, shadowColor);
    }

    public int getShadowOffsetY() {
        return (this.shadowOffsetY + 20) * 100 / 40;
    }

    /**
     * Maps 0..100 to a blur radius of 1..20: 0 gives 1, 50 gives 10, 100 gives 20.
     */
    public void setShadowRadius(int radius) {
        this.shadowRadius = radius * 19 / 100 + 1;
        Log.e("TEST", "SR: " + this.shadowRadius);
        textPaintShadow.setShadowLayer(shadowRadius, shadowOffsetX, shadowOffsetY, shadowColor);
    }

    public int getShadowRadius() {
        // Integer division loses precision: an input of 50 is stored as 10 and read back as 47.
        return (shadowRadius - 1) * 100 / 19;
    }

    public int getShadowAlpha() {
        return this.textPaintShadow.getAlpha();
    }

    public void setShadowAlpha(int alpha) {
        this.textPaintShadow.setAlpha(alpha);
    }

    /**
     * @param textAlign text alignment. The accepted values are
     *                  {@link Layout.Alignment#ALIGN_NORMAL},
     *                  {@link Layout.Alignment#ALIGN_CENTER},
     *                  {@link Layout.Alignment#ALIGN_OPPOSITE}
     * @return set text alignment
     */
    public TextSticker setTextAlign(Layout.Alignment textAlign) {
        this.alignment = textAlign;

        return this;
    }

    public TextSticker setTextAlign(Layout.Alignment textAlign, int alignPosition) {
        this.alignment = textAlign;
        this.alignPosition = alignPosition;

        return this;
    }

    /**
     * @param size text size in scaled pixels
     * @return set text size
     */
    public TextSticker setMaxTextSize(float size) {
        this.textPaint.setTextSize(convertSpToPx(size));
        this.maxTextSizePixels = this.textPaint.getTextSize();

        return this;
    }

    /**
     * @param size text size in scaled pixels
     * @return set min text size
     */
    public TextSticker setMinTextSize(float size) {
        this.minTextSizePixels = convertSpToPx(size);

        return this;
    }

    /**
     * @param add  text line space add
     * @param mult text line space mult
     * @return set text line space
     */
    public TextSticker setLineSpacing(float add, float mult) {
        lineSpacingMultiplier = mult;
        lineSpacingExtra = add;

        return this;
    }

    /**
     * @param text text content
     * @return set text content
     */
    public TextSticker setText(String text) {
        this.text = text;
        return this;
    }

    public String getText() {
        return this.text;
    }

    /**
     * Fits the text into textRect and rebuilds the layouts. If there is no text, textRect has no
     * area or the max size is not positive, it returns early and leaves any earlier layouts as
     * they were.
     */
    public TextSticker resizeText() {
        final int availableHeightPixels = textRect.height();

        final int availableWidthPixels = textRect.width();

        final CharSequence text = getText();

        // Safety check
        // (Do not resize if the view does not have dimensions or if there is no text)
        if (text == null || text.length() <= 0 || availableHeightPixels <= 0
                || availableWidthPixels <= 0 || this.maxTextSizePixels <= 0) {
            return this;
        }

        float targetTextSizePixels = maxTextSizePixels;
        int targetTextHeightPixels = getTextHeightPixels(text, availableWidthPixels, targetTextSizePixels);

        // Until we either fit within our text view or we had reached our min text size, incrementally try smaller sizes
        while ((targetTextHeightPixels > availableHeightPixels) && (targetTextSizePixels > minTextSizePixels)) {
            // Steps down 2 pixels at a time, clamped to the minimum: with a max of 64 and a min of
            // 11 the sizes tried are 64, 62, ..., 12, 11, and the loop ends at the min even if the
            // text still does not fit.
            targetTextSizePixels = Math.max(targetTextSizePixels - 2, minTextSizePixels);

            targetTextHeightPixels = getTextHeightPixels(text, availableWidthPixels, targetTextSizePixels);
        }

        // If we had reached our minimum text size and still don't fit, append an ellipsis
        if (targetTextSizePixels == minTextSizePixels && targetTextHeightPixels > availableHeightPixels) {
            // Make a copy of the original TextPaint object for measuring
            TextPaint textPaintCopy = new TextPaint(textPaint);
            textPaintCopy.setTextSize(targetTextSizePixels);

            // Measure using a static layout
            StaticLayout staticLayout = new StaticLayout(text, textPaintCopy, availableWidthPixels,
                    Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, false);
            // Check that we have a least one line of rendered text
            if (staticLayout.getLineCount() > 0) {
                // Since the line at the specific vertical position would be cut off,
                // we must trim up to the previous line
                int lastLine = staticLayout.getLineForVertical(availableHeightPixels) - 1;
                // Trim to the previous line and add an ellipsis
                if (lastLine >= 0) {
                    // Only the last line that fully fits is trimmed; the lines above it are kept
                    // whole.
                    int start = staticLayout.getLineStart(lastLine);
                    int end = staticLayout.getLineEnd(lastLine);
                    float lineWidth = staticLayout.getLineWidth(lastLine);
                    float ellipseWidth = textPaintCopy.measureText(mEllipsis);

                    // Trim characters off until we have enough room to draw the ellipsis
                    while (availableWidthPixels < lineWidth + ellipseWidth) {
                        // Each pass moves end back by one character and remeasures the line from
                        // its start.
                        lineWidth = textPaintCopy.measureText(text.subSequence(start, --end + 1).toString());
                    }
                    // The stored text is replaced, so later calls measure the already shortened
                    // text and the removed part is not restored.
                    setText(text.subSequence(0, end) + mEllipsis);
                }
            }
        }
        // getTextHeightPixels left the paint at the last size it tried, so the final size is set
        // explicitly before building each layout.
        textPaint.setTextSize(targetTextSizePixels);
        // All three layouts share the same width, alignment and spacing so the shadow and outline
        // line up with the fill glyph for glyph.
        staticLayoutText = new StaticLayout(this.text, textPaint, textRect.width(), alignment, lineSpacingMultiplier, lineSpacingExtra, false);

        textPaintOutline.setTextSize(targetTextSizePixels);
        staticLayoutOutline = new StaticLayout(this.text, textPaintOutline, textRect.width(), alignment, lineSpacingMultiplier, lineSpacingExtra, false);

        textPaintShadow.setTextSize(targetTextSizePixels);
        staticLayoutShadow = new StaticLayout(this.text, textPaintShadow, textRect.width(), alignment, lineSpacingMultiplier, lineSpacingExtra, false);

        return this;
    }

    public float getMinTextSizePixels() {
        return minTextSizePixels;
    }

    /**
     * Sets textPaint's size as a side effect. Alignment does not change the height, so
     * ALIGN_NORMAL is used for measuring; padding is included here, while the drawn layouts are
     * built without it.
     */
    protected int getTextHeightPixels(CharSequence source, int availableWidthPixels,
                                      float textSizePixels) {
        // Update the text paint object
        textPaint.setTextSize(textSizePixels);
        // Measure using a static layout
        StaticLayout staticLayout = new StaticLayout(source, textPaint, availableWidthPixels,
                Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, true);

        return staticLayout.getHeight();
    }


    /**
     * Uses the display's scaledDensity; at a density of 2, 32 sp becomes 64 px.
     */
    private float convertSpToPx(float sp) {
        return
                sp * context.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * Scale Width
     *
     * @param delta : pixels added
     */
    public void scaleWidth(int delta) {
        // Replaces textRect with the shadow-inset default, discarding any region given to
        // setDrawable, then refits the text to the new width.
        currentWidth += delta;
        realBounds = new Rect(0, 0, getWidth(), getHeight());
        textRect = new Rect(Math.abs(shadowOffsetX), Math.abs(shadowOffsetY), getWidth() - Math.abs(shadowOffsetX), getHeight() - Math.abs(shadowOffsetY));

        resizeText();
    }

    /**
     * Scale Height
     *
     * @param delta : pixels added
     */
    public void scaleHeight(int delta) {
        currentHeight += delta;
        realBounds = new Rect(0, 0, getWidth(), getHeight());
        textRect = new Rect(Math.abs(shadowOffsetX), Math.abs(shadowOffsetY), getWidth() - Math.abs(shadowOffsetX), getHeight() - Math.abs(shadowOffsetY));
        resizeText();
    }

    /**
     * Set Text Size
     *
     * @param delta : pixels added
     */
    public void setTextSize(int delta) {
        currentWidth += delta;
        currentHeight += delta;
        realBounds = new Rect(0, 0, getWidth(), getHeight());
        textRect = new Rect(Math.abs(shadowOffsetX), Math.abs(shadowOffsetY), getWidth() - Math.abs(shadowOffsetX), getHeight() - Math.abs(shadowOffsetY));
        resizeText();
    }

    public int getTypefacePosition() {
        return typefacePosition;
    }

    public int getColorPosition() {
        return colorPosition;
    }

    public int getOutlineColorPosition() {
        return outlineColorPosition;
    }

    public int getShadowColorPosition() {
        return shadowColorPosition;
    }

    public int getBGColorPosition() {
        return bgColorPosition;
    }

    public int getAlignPosition() {
        return alignPosition;
    }

    /**
     * Loads the bitmap named pattern_ plus the number from drawable resources and tiles it as the
     * fill shader; the shader replaces the fill colour while the paint alpha still applies. -1
     * clears the shader.
     */
    public void setSelectedPattern(int selectedPattern) {
        this.selectedPattern = selectedPattern;
        if (selectedPattern != -1)
            this.textPaint.setShader(new BitmapShader(BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier("pattern_" + selectedPattern, "drawable", context.getPackageName())), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        else
            this.textPaint.setShader(null);
    }

    public int getSelectedPattern() {
        return selectedPattern;
    }

    /**
     * Half the input is stored as the corner radius used by draw, so an odd input loses one: 7 is
     * stored as 3 and read back as 6.
     */
    public void setBgRadius(int radius) {
        this.radius = radius / 2;
    }

    public int getRadius() {
        return radius * 2;
    }
}
