package com.bl.twd.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;

import androidx.annotation.NonNull;

/**
 * A chat bubble background: a rounded rectangle with a small triangle on one side pointing at the
 * speaker. The side is a Gravity value (Gravity.LEFT or Gravity.RIGHT); the arrow sticks out by
 * arrowHeight, is arrowWidth wide at its base (each half of it above and below its tip) and sits
 * arrowOffset from the top. The padding keeps the text clear of the body.
 */
public class BubbleDrawable extends android.graphics.drawable.Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final int arrowSide;
    private final int arrowHeight;
    private int arrowWidth;
    private int arrowOffset;
    private int radius;
    private int padding;

    public BubbleDrawable(int arrowSide, int arrowHeight) {
        this.arrowSide = arrowSide;
        this.arrowHeight = arrowHeight;
        paint.setStyle(Paint.Style.FILL);
    }

    public void setArrowWidth(int arrowWidth) {
        this.arrowWidth = arrowWidth;
        invalidateSelf();
    }

    public void setArrowOffset(int arrowOffset) {
        this.arrowOffset = arrowOffset;
        invalidateSelf();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidateSelf();
    }

    public void setPadding(int padding) {
        this.padding = padding;
        invalidateSelf();
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public boolean getPadding(@NonNull Rect out) {
        boolean left = arrowSide == Gravity.LEFT;
        out.set(padding + (left ? arrowHeight : 0), padding, padding + (left ? 0 : arrowHeight), padding);
        return true;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect b = getBounds();
        boolean left = arrowSide == Gravity.LEFT;
        RectF body = new RectF(b.left + (left ? arrowHeight : 0), b.top, b.right - (left ? 0 : arrowHeight), b.bottom);
        path.reset();
        path.addRoundRect(body, radius, radius, Path.Direction.CW);
        float tipY = b.top + arrowOffset;
        float half = arrowWidth / 2f;
        if (left) {
            path.moveTo(body.left, tipY - half);
            path.lineTo(b.left, tipY);
            path.lineTo(body.left, tipY + half);
        } else {
            path.moveTo(body.right, tipY - half);
            path.lineTo(b.right, tipY);
            path.lineTo(body.right, tipY + half);
        }
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
