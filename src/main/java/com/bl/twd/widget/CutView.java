package com.bl.twd.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

/**
 * A crop frame over a video. The user drags inside the frame to move it or near a corner to
 * resize it (keeping the ratio set by setAspect, if any); outside it the picture is dimmed. getCutArr gives the frame as left, top, right,
 * bottom in this view's pixels, and getRectWidth / getRectHeight the size of the area it moves
 * in, so callers scale it to the video.
 */
public class CutView extends android.view.View {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final RectF rect = new RectF();
    private final float touchSlop;
    private final float minSize;
    private int dragMode;
    private float lastX;
    private float lastY;
    /**
     * Width / height of the frame: -1 lets the user size it freely, 0 (never set) keeps the
     * subtitle strip of refreshRect.
     */
    private float aspect;

    private static final int DRAG_NONE = 0;
    private static final int DRAG_MOVE = 1;
    private static final int DRAG_LEFT_TOP = 2;
    private static final int DRAG_RIGHT_TOP = 3;
    private static final int DRAG_LEFT_BOTTOM = 4;
    private static final int DRAG_RIGHT_BOTTOM = 5;

    public CutView(Context context) {
        this(context, null);
    }

    public CutView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CutView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        touchSlop = 24 * density;
        minSize = 40 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(Color.WHITE);
        shadePaint.setColor(Color.parseColor("#80000000"));
    }

    /**
     * Puts the frame back to its start: the lower quarter of the view, where subtitles sit.
     */
    public void refreshRect() {
        post(new Runnable() {
            @Override
            public void run() {
                resetRect(getWidth(), getHeight());
                invalidate();
            }
        });
    }

    /**
     * Sets the frame's width / height ratio; -1 is free. resetCropRect applies it.
     */
    public void setAspect(float aspect) {
        this.aspect = aspect;
    }

    /**
     * Puts the frame back to its start for the current aspect: the whole view when free,
     * otherwise the largest frame of that ratio centred in the view.
     */
    public void resetCropRect() {
        resetRect(getWidth(), getHeight());
        invalidate();
    }

    private void resetRect(int w, int h) {
        if (aspect == 0) {
            rect.set(0, h * 0.75f, w, h);
        } else if (aspect < 0) {
            rect.set(0, 0, w, h);
        } else {
            float rw = w;
            float rh = w / aspect;
            if (rh > h) {
                rh = h;
                rw = h * aspect;
            }
            float left = (w - rw) / 2;
            float top = (h - rh) / 2;
            rect.set(left, top, left + rw, top + rh);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetRect(w, h);
    }

    public float[] getCutArr() {
        return new float[]{rect.left, rect.top, rect.right, rect.bottom};
    }

    public int getRectWidth() {
        return getWidth();
    }

    public int getRectHeight() {
        return getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragMode = findDragMode(x, y);
                lastX = x;
                lastY = y;
                return dragMode != DRAG_NONE;
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastX;
                float dy = y - lastY;
                lastX = x;
                lastY = y;
                drag(dx, dy);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragMode = DRAG_NONE;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private int findDragMode(float x, float y) {
        boolean nearLeft = Math.abs(x - rect.left) < touchSlop;
        boolean nearRight = Math.abs(x - rect.right) < touchSlop;
        boolean nearTop = Math.abs(y - rect.top) < touchSlop;
        boolean nearBottom = Math.abs(y - rect.bottom) < touchSlop;
        if (nearLeft && nearTop) return DRAG_LEFT_TOP;
        if (nearRight && nearTop) return DRAG_RIGHT_TOP;
        if (nearLeft && nearBottom) return DRAG_LEFT_BOTTOM;
        if (nearRight && nearBottom) return DRAG_RIGHT_BOTTOM;
        if (rect.contains(x, y)) return DRAG_MOVE;
        return DRAG_NONE;
    }

    private void drag(float dx, float dy) {
        int w = getWidth();
        int h = getHeight();
        if (aspect > 0 && dragMode != DRAG_MOVE && dragMode != DRAG_NONE) {
            dragKeepingAspect(dx, w, h);
            return;
        }
        switch (dragMode) {
            case DRAG_MOVE:
                dx = Math.max(-rect.left, Math.min(dx, w - rect.right));
                dy = Math.max(-rect.top, Math.min(dy, h - rect.bottom));
                rect.offset(dx, dy);
                break;
            case DRAG_LEFT_TOP:
                rect.left = clamp(rect.left + dx, 0, rect.right - minSize);
                rect.top = clamp(rect.top + dy, 0, rect.bottom - minSize);
                break;
            case DRAG_RIGHT_TOP:
                rect.right = clamp(rect.right + dx, rect.left + minSize, w);
                rect.top = clamp(rect.top + dy, 0, rect.bottom - minSize);
                break;
            case DRAG_LEFT_BOTTOM:
                rect.left = clamp(rect.left + dx, 0, rect.right - minSize);
                rect.bottom = clamp(rect.bottom + dy, rect.top + minSize, h);
                break;
            case DRAG_RIGHT_BOTTOM:
                rect.right = clamp(rect.right + dx, rect.left + minSize, w);
                rect.bottom = clamp(rect.bottom + dy, rect.top + minSize, h);
                break;
        }
    }

    /**
     * Resizes from the dragged corner with the opposite corner fixed; the height follows the
     * width so the ratio stays.
     */
    private void dragKeepingAspect(float dx, int w, int h) {
        boolean left = dragMode == DRAG_LEFT_TOP || dragMode == DRAG_LEFT_BOTTOM;
        boolean top = dragMode == DRAG_LEFT_TOP || dragMode == DRAG_RIGHT_TOP;
        float maxWidth = Math.min(left ? rect.right : w - rect.left, (top ? rect.bottom : h - rect.top) * aspect);
        float minWidth = Math.min(Math.max(minSize, minSize * aspect), maxWidth);
        float width = clamp(rect.width() + (left ? -dx : dx), minWidth, maxWidth);
        float height = width / aspect;
        if (left) {
            rect.left = rect.right - width;
        } else {
            rect.right = rect.left + width;
        }
        if (top) {
            rect.top = rect.bottom - height;
        } else {
            rect.bottom = rect.top + height;
        }
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, rect.top, shadePaint);
        canvas.drawRect(0, rect.bottom, w, h, shadePaint);
        canvas.drawRect(0, rect.top, rect.left, rect.bottom, shadePaint);
        canvas.drawRect(rect.right, rect.top, w, rect.bottom, shadePaint);
        canvas.drawRect(rect, borderPaint);
    }
}
