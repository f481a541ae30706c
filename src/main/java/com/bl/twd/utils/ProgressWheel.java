/*
 * Draws a 270° white arc and redraws it 6° further round on each animation frame while the view is
 * visible. onSizeChanged fixes the square that holds the arc, and onDraw both paints the arc and
 * schedules the next frame.
 */
package com.bl.twd.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 转动的圆弧加载圈。可见时一直转动。
 */
public class ProgressWheel extends View {

    /** 每帧转过的角度 */
    private static final float SPIN_STEP = 6f;
    private static final float ARC_LENGTH = 270f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float startAngle;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressWheel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(Utils.dip2px(context, 2));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float half = paint.getStrokeWidth() / 2;
        float size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - size) / 2;
        // The square is centred in the padded area and inset by half the stroke so the stroke is
        // not clipped. For example, w = 100, h = 60, no padding and a 4 px stroke give (22, 2, 78,
        // 58).
        bounds.set(left + half, top + half, left + size - half, top + size - half);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(bounds, startAngle, ARC_LENGTH, false, paint);
        if (getVisibility() == VISIBLE) {
            // The modulo keeps the angle below 360. Once the view is hidden no further frame is
            // posted, so the spinning stops.
            startAngle = (startAngle + SPIN_STEP) % 360;
            postInvalidateOnAnimation();
        }
    }
}
