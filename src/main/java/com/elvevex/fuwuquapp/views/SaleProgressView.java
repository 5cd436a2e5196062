/*
 * Draws a pill-shaped sale bar: a full-width track, a fill proportional to sold over total, and a
 * label inside. setTotalAndCurrentCount stores the clamped counts and requests a redraw. onDraw
 * derives everything from them.
 */
package com.elvevex.fuwuquapp.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 秒杀进度条：按已售/总数填充，条上写“已抢xx%”，售完写“已抢光”。
 */
public class SaleProgressView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float density;
    private int total;
    private int current;

    public SaleProgressView(Context context) {
        this(context, null);
    }

    public SaleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SaleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        trackPaint.setColor(Color.parseColor("#FFE1E1"));
        fillPaint.setColor(Color.parseColor("#FF4F4F"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(11 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTotalAndCurrentCount(int total, int current) {
        this.total = Math.max(0, total);
        // Current is held within 0..total, so the ratio in onDraw stays within 0..1.
        this.current = Math.max(0, Math.min(current, this.total));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (120 * density);
        int height = (int) (16 * density);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float r = h / 2;
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, trackPaint);
        // A zero total gives ratio 0 instead of dividing by zero. For example, 50 of 200 gives
        // 0.25 and the label 已抢25%.
        float ratio = total == 0 ? 0 : (float) current / total;
        if (ratio > 0) {
            int save = canvas.save();
            // Clipping the whole rounded bar keeps the fill's left end rounded and cuts its right
            // end straight at the progress point.
            canvas.clipRect(0, 0, w * ratio, h);
            canvas.drawRoundRect(rect, r, r, fillPaint);
            canvas.restoreToCount(save);
        }
        // The sold-out label needs a positive total, so an empty sale shows 已抢0%.
        String text = total > 0 && current >= total ? "已抢光" : "已抢" + Math.round(ratio * 100) + "%";
        // With nothing sold, the label sits on the bare track, so it takes the fill colour instead
        // of white.
        textPaint.setColor(ratio > 0 ? Color.WHITE : Color.parseColor("#FF4F4F"));
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Centres the text vertically. Ascent is negative, so subtracting the midpoint of ascent
        // and descent from h/2 puts the middle of the glyphs on the middle of the bar.
        float baseline = h / 2 - (fm.ascent + fm.descent) / 2;
        // Starting at x = r keeps the text clear of the rounded left end.
        canvas.drawText(text, r, baseline, textPaint);
    }
}
