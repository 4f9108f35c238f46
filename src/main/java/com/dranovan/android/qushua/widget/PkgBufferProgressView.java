/*
 * Draws a horizontal progress bar: a rounded background image and a foreground image whose width
 * follows the ratio of a current count to a total count. Callers pass the counts through
 * setTotalAndCurrentCount, which schedules a redraw. onDraw turns the drawn count into a
 * two-decimal fraction and paints the layers in order. When animation is on, it steps the drawn
 * count toward the target and asks for another frame each time. onSizeChanged must run before the
 * first draw, because it sets the width, height, radius and inset rectangle that the drawing
 * methods use.
 */
package com.dranovan.android.qushua.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dranovan.android.qushua.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 描述：任务页ListItem进度条
 */

public class PkgBufferProgressView extends View {

    private int sideColor;
    private float sideWidth;

    private String overText;//领取完成的文案
    private String nearOverText;//快被抢完的文字
    private int textColor;
    private float textSize;
    /**
     * Computed once, in the first onSizeChanged, and kept while it is non-zero.
     */
    private float baseLineY;//文字基线
    private float nearOverTextWidth;
    private float overTextWidth;

    private float radius;
    private int width, height;
    private RectF bgRectF;
    private Paint sidePaint;
    private Paint srcPaint;
    private Paint textPaint;

    /**
     * bgSrc and fgSrc are decoded on first use and reused for every frame; bgBitmap is an
     * offscreen buffer that onSizeChanged resets so it is reallocated at the new size.
     */
    private Bitmap bgSrc;
    private Bitmap bgBitmap;
    private Bitmap fgSrc;
    /**
     * With SRC_IN, pixels of a bitmap drawn next are kept only where the rounded rectangle already
     * in the buffer is opaque, so the image takes the rounded shape.
     */
    private PorterDuffXfermode mPorterDuffXfermode;

    private int totalCount;//总数量
    private int currentCount;//当前数量

    /**
     * When false, onDraw sets the drawn count straight to the target, so the bar jumps without
     * stepping.
     */
    private boolean isNeedAnim;//是否需要动画
    /**
     * The count actually drawn; it trails currentCount during the stepping animation.
     */
    private int progressCount = 0;//目前的数量
    /**
     * Fraction of the bar that is filled, from 0 to 1, rounded to two decimals.
     */
    private float scale;//目前的进度Scale

    public PkgBufferProgressView(Context context) {
        this(context, null);
    }

    public PkgBufferProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        initPaint();
    }

    /**
     * 从layout获取属性
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        // The TypedArray has to be recycled after the last read, as done below.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PkgBufferProgressView);
        sideColor = ta.getColor(R.styleable.PkgBufferProgressView_sideColor, 0xFFFF3C32);
        textColor = ta.getColor(R.styleable.PkgBufferProgressView_textColor, 0xFFFF3C32);
        // The side width also insets the drawing rectangles on every edge; the default is 1dp.
        sideWidth = ta.getDimension(R.styleable.PkgBufferProgressView_sideWidth, dp2px(1f));
        overText = ta.getString(R.styleable.PkgBufferProgressView_overText);
        nearOverText = ta.getString(R.styleable.PkgBufferProgressView_nearOverText);
        textSize = ta.getDimension(R.styleable.PkgBufferProgressView_textSize, sp2px(16));
        isNeedAnim = ta.getBoolean(R.styleable.PkgBufferProgressView_isNeedAnim, true);
        ta.recycle();
    }

    private void initPaint() {
        sidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sidePaint.setStyle(Paint.Style.STROKE);
        sidePaint.setStrokeWidth(sideWidth);
        sidePaint.setColor(sideColor);

        srcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(textSize);

        mPorterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Uses the measured size rather than the w and h arguments.
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        // A radius of half the height gives fully round ends.
        radius = height/2.0f;
        // Rebuilt on every size change, and the background bitmap with it.
        bgRectF = new RectF(sideWidth, sideWidth, width - sideWidth, height - sideWidth);
        bgBitmap = null;
        // Integer arithmetic centres the text vertically; e.g. height 40, ascent -30, descent 8
        // gives 20 - (-15 + 4) = 31.
        if (baseLineY == 0) {
            Paint.FontMetricsInt fmi = textPaint.getFontMetricsInt();
            baseLineY = (height / 2) - (fmi.descent / 2 + fmi.ascent / 2);
        }
    }

    /**
     * 因为有进度条伸长的动画，所以在onDraw里做这件事
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Disabling animation ends the stepping loop below, because the drawn count equals the
        // target.
        if(!isNeedAnim) progressCount = currentCount;
        // A total of zero would divide by zero, so the bar is drawn empty instead.
        if (totalCount == 0) scale = 0f;
        else scale =  Float.parseFloat(new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format((float) progressCount / (float) totalCount)); //此处要转换为float相除，否则整型相除得0

        drawSide(canvas);
        drawBg(canvas);
        drawFg(canvas);
        drawText(canvas);
        // Steps of 4 per frame, e.g. target 10 from 0 draws 0, 4, 8 and 12, then resets to 10 and
        // draws that. A lower target is applied at once.
        if (progressCount != currentCount) {
            if (progressCount < currentCount) progressCount += 4;
            else progressCount = currentCount;
            // postInvalidate schedules the next frame, so each onDraw drives the following one
            // until the counts match.
            postInvalidate();
        }
    }

    //TODO:抽取side图

    private void drawSide(Canvas canvas) {
    }

    private void drawBg(Canvas canvas) {
        // The buffer is allocated only when null, once per size.
        if (bgBitmap == null) {
            bgBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas bmpCanvas = new Canvas(bgBitmap);
        if (bgSrc == null) {
            bgSrc = BitmapFactory.decodeResource(getResources(), R.mipmap.common_img_task_progress_bg);
        }
        // The mode is set only after the rounded mask is drawn and is cleared at the end, so the
        // next mask is drawn normally.
        bmpCanvas.drawRoundRect(bgRectF, radius, radius, srcPaint);
        srcPaint.setXfermode(mPorterDuffXfermode);
        bmpCanvas.drawBitmap(bgSrc, null, bgRectF, srcPaint);
        canvas.drawBitmap(bgBitmap, 0, 0, null);
        srcPaint.setXfermode(null);
    }

    private void drawFg(Canvas canvas) {
        // With nothing to fill, no foreground bitmap is allocated.
        if (scale == 0) return;
        Bitmap fgBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas fgCanvas = new Canvas(fgBitmap);
        if (fgSrc == null) {
            fgSrc = BitmapFactory.decodeResource(getResources(), R.mipmap.common_img_task_progress_fg);
        }
        // The right edge scales with progress, e.g. width 200, side 2 and scale 0.5 give 99. The
        // bottom sits 2dp above the background's bottom.
        RectF fgRectF = new RectF(sideWidth, sideWidth, (width - sideWidth) * scale, height - sideWidth - dp2px(2f));
        fgCanvas.drawRoundRect(fgRectF, radius, radius, srcPaint);
        srcPaint.setXfermode(mPorterDuffXfermode);
        // The image is stretched over the full background rectangle, and the mask clips it. As a
        // result, the image keeps its proportions as the bar grows.
        fgCanvas.drawBitmap(fgSrc, null, bgRectF, srcPaint);
        canvas.drawBitmap(fgBitmap, 0, 0, null);
        srcPaint.setXfermode(null);
    }

    private void drawText(Canvas canvas) {
        // A new width-by-height layer is created each frame and drawn onto the canvas with a null
        // paint.
        Bitmap textBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas textCanvas = new Canvas(textBitmap);
        textPaint.setColor(textColor);
        textPaint.setXfermode(mPorterDuffXfermode);
        textPaint.setColor(Color.WHITE);
        canvas.drawBitmap(textBitmap, 0, 0, null);
        textPaint.setXfermode(null);
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel, e.g. 2dp at density 2.75 gives 6.
     */
    private int dp2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Uses scaledDensity, so the user's font size setting is applied.
     */
    private int sp2px(float spValue) {
        final float fontScale = getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    public void setTotalAndCurrentCount(int total,int current) {
        this.totalCount = total;
        // The current count is capped at the total, e.g. (10, 15) stores 10.
        this.currentCount = current<=total?current:total;
        postInvalidate();
    }

}
