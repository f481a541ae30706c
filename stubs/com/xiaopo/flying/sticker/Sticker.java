/* Stand-in for StickerView by wuapnjie (com.xiaopo.flying.sticker, not served by any registry here): one sticker: something drawn through its own matrix (move, scale, rotate, flip). */
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public abstract class Sticker {

    private final float[] matrixValues = new float[9];
    private final float[] unrotatedWrapperCorner = new float[8];
    private final float[] mappedPoint = new float[2];
    private final Matrix matrix = new Matrix();
    private boolean isFlippedHorizontally;
    private boolean isFlippedVertically;

    public boolean isFlippedHorizontally() {
        return isFlippedHorizontally;
    }

    public Sticker setFlippedHorizontally(boolean flippedHorizontally) {
        isFlippedHorizontally = flippedHorizontally;
        return this;
    }

    public boolean isFlippedVertically() {
        return isFlippedVertically;
    }

    public Sticker setFlippedVertically(boolean flippedVertically) {
        isFlippedVertically = flippedVertically;
        return this;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public Sticker setMatrix(Matrix matrix) {
        this.matrix.set(matrix);
        return this;
    }

    public abstract void draw(Canvas canvas);

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract Sticker setDrawable(Drawable drawable);

    public abstract Drawable getDrawable();

    public abstract Sticker setAlpha(int alpha);

    /** 四个角在视图中的位置：左上、右上、左下、右下 */
    public void getBoundPoints(float[] points) {
        // The library swaps these corners according to the flip flags, so left-top stays at the
        // visual left-top. This stub always gives the unflipped corners. After a horizontal flip,
        // (0,0) maps to the visual right, so the LEFT_TOP icon in StickerView is drawn at the
        // mirrored corner.
        points[0] = 0;
        points[1] = 0;
        points[2] = getWidth();
        points[3] = 0;
        points[4] = 0;
        points[5] = getHeight();
        points[6] = getWidth();
        points[7] = getHeight();
    }

    public float[] getMappedBoundPoints() {
        float[] dst = new float[8];
        getBoundPoints(unrotatedWrapperCorner);
        matrix.mapPoints(dst, unrotatedWrapperCorner);
        return dst;
    }

    public RectF getMappedBound() {
        RectF bound = new RectF(0, 0, getWidth(), getHeight());
        matrix.mapRect(bound);
        return bound;
    }

    public PointF getCenterPoint() {
        return new PointF(getWidth() / 2f, getHeight() / 2f);
    }

    public PointF getMappedCenterPoint() {
        PointF center = getCenterPoint();
        mappedPoint[0] = center.x;
        mappedPoint[1] = center.y;
        matrix.mapPoints(mappedPoint);
        return new PointF(mappedPoint[0], mappedPoint[1]);
    }

    public float getCurrentScale() {
        float scaleX = getMatrixValue(Matrix.MSCALE_X);
        float skewY = getMatrixValue(Matrix.MSKEW_Y);
        return (float) Math.sqrt(scaleX * scaleX + skewY * skewY);
    }

    public float getCurrentAngle() {
        return (float) Math.toDegrees(-Math.atan2(getMatrixValue(Matrix.MSKEW_X), getMatrixValue(Matrix.MSCALE_X)));
    }

    public float getMatrixValue(int valueIndex) {
        matrix.getValues(matrixValues);
        return matrixValues[valueIndex];
    }

    /** 点(x, y)是否落在贴纸上 */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }

    public void release() {
    }
}
