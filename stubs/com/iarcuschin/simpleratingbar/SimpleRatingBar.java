/* Stand-in for SimpleRatingBar by iarcuschin (com.iarcuschin.simpleratingbar, not served by any registry
 * here): a row of five stars; touching sets the rating (in whole stars) and tells the listener. */
package com.iarcuschin.simpleratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * In this stub the star count is fixed at five with no setter, and the constructor reads none of
 * the XML attributes. The library instead takes the star count, colours, step size and rating from
 * its srb_ attributes and lets code change them.
 */
public class SimpleRatingBar extends View {

    private final int numberOfStars = 5;
    private float rating;
    private float stepSize = 1f;
    private boolean isIndicator;
    private int fillColor = Color.parseColor("#FFC107");
    private int borderColor = Color.parseColor("#FFC107");
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private OnRatingBarChangeListener listener;

    public SimpleRatingBar(Context context) {
        this(context, null);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setStyle(Paint.Style.FILL);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float starSize = Math.min(getHeight(), getWidth() / (float) numberOfStars);
        float gap = numberOfStars > 1 ? (getWidth() - starSize * numberOfStars) / (numberOfStars - 1) : 0;
        fillPaint.setColor(fillColor);
        borderPaint.setColor(borderColor);
        for (int i = 0; i < numberOfStars; i++) {
            float left = i * (starSize + gap);
            buildStar(left, (getHeight() - starSize) / 2f, starSize);
            float fill = Math.max(0, Math.min(1, rating - i));
            if (fill > 0) {
                canvas.save();
                canvas.clipRect(left, 0, left + starSize * fill, getHeight());
                canvas.drawPath(starPath, fillPaint);
                canvas.restore();
            }
            canvas.drawPath(starPath, borderPaint);
        }
    }

    private void buildStar(float left, float top, float size) {
        starPath.reset();
        float cx = left + size / 2f;
        float cy = top + size / 2f;
        float outer = size / 2f * 0.95f;
        float inner = outer * 0.4f;
        for (int k = 0; k < 10; k++) {
            double angle = Math.toRadians(-90 + k * 36);
            float r = k % 2 == 0 ? outer : inner;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (k == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isIndicator) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setRatingFromTouch(event.getX(), false);
                return true;
            case MotionEvent.ACTION_UP:
                setRatingFromTouch(event.getX(), true);
                performClick();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void setRatingFromTouch(float x, boolean notify) {
        float starWidth = getWidth() / (float) numberOfStars;
        float value = starWidth <= 0 ? 0 : x / starWidth;
        value = (float) Math.ceil(value / stepSize) * stepSize;
        value = Math.max(0, Math.min(numberOfStars, value));
        rating = value;
        invalidate();
        if (notify && listener != null) {
            listener.onRatingChanged(this, rating, true);
        }
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = Math.max(0, Math.min(numberOfStars, rating));
        invalidate();
        if (listener != null) {
            listener.onRatingChanged(this, this.rating, false);
        }
    }

    public int getNumberOfStars() {
        return numberOfStars;
    }

    public void setOnRatingBarChangeListener(OnRatingBarChangeListener listener) {
        this.listener = listener;
    }

    public interface OnRatingBarChangeListener {

        void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser);
    }
}
