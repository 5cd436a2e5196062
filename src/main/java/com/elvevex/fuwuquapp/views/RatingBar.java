/*
 * Draws five stars in a row and fills them up to the score, including part of a star for
 * fractional scores. setStar clamps the score and redraws. onDraw rebuilds one shared path per
 * star, paints it empty, then paints the filled fraction through a clip. Touch rating works only
 * while a listener is set.
 */
package com.elvevex.fuwuquapp.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 五角星评分条（0-5，可显示半星）。设置了 OnRatingChangeListener 后可点击评分，点第 n 颗星即 n 分。
 */
public class RatingBar extends View {

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }

    private static final int STAR_COUNT = 5;

    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fullPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private final float starSize;
    private final float gap;
    private float star;
    private OnRatingChangeListener listener;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        starSize = 18 * density;
        gap = 4 * density;
        emptyPaint.setColor(Color.parseColor("#DDDDDD"));
        fullPaint.setColor(Color.parseColor("#FFB400"));
    }

    /**
     * 设置分数，超出 0-5 时取边界值
     */
    public void setStar(float star) {
        this.star = Math.max(0, Math.min(STAR_COUNT, star));
        invalidate();
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
        setClickable(listener != null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The natural size is five stars and four gaps plus padding. At density 2 that is 5×36 +
        // 4×8 = 212 px wide and 36 px tall.
        int width = (int) (STAR_COUNT * starSize + (STAR_COUNT - 1) * gap) + getPaddingLeft() + getPaddingRight();
        int height = (int) starSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float top = getPaddingTop();
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (starSize + gap);
            buildStar(left, top);
            canvas.drawPath(starPath, emptyPaint);
            // The fraction of star i to fill. For score 3.5, stars 0–2 get 1, star 3 gets 0.5 and
            // star 4 gets 0.
            float fill = Math.max(0, Math.min(1, star - i));
            if (fill > 0) {
                int save = canvas.save();
                // Clips from the star's left edge so only that fraction of the filled path shows.
                canvas.clipRect(left, top, left + starSize * fill, top + starSize);
                canvas.drawPath(starPath, fullPaint);
                canvas.restoreToCount(save);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float x = event.getX() - getPaddingLeft();
            // Maps x to a star using a pitch of one star plus one gap. At density 1 the pitch is
            // 22 px, so x = 50 gives 2 + 1 = 3. A lift in the gap after a star still counts for
            // that star.
            int count = (int) (x / (starSize + gap)) + 1;
            // The clamp to 1–5 matters because a lift far left of the first star or past the last
            // would otherwise give 0 or more than 5.
            setStar(Math.max(1, Math.min(STAR_COUNT, count)));
            listener.onRatingChange(star);
        }
        // Consuming every event, including ACTION_DOWN, is what lets this view receive ACTION_UP.
        return true;
    }

    /** 以 (left, top) 为左上角、边长 starSize 的五角星 */
    private void buildStar(float left, float top) {
        starPath.reset();
        float cx = left + starSize / 2;
        float cy = top + starSize / 2;
        float outer = starSize / 2;
        float inner = outer * 0.4f;
        // Places ten vertices 36° apart, alternating the outer radius and the inner one (0.4 of
        // outer). The −90° offset puts the first vertex at the top.
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? outer : inner;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (i == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }
}
