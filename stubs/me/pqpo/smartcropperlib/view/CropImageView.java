/* Stand-in for SmartCropper by pqpo (me.pqpo.smartcropperlib, not served by any registry here): the crop
 * view. It shows the image with the four crop points joined by lines; a point can be dragged. crop()
 * returns the part of the image inside the points' bounding box (the real view corrects perspective). */
package me.pqpo.smartcropperlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import me.pqpo.smartcropperlib.SmartCropper;

public class CropImageView extends ImageView {

    private static final float TOUCH_POINT_CATCH_DISTANCE = 15; // dp

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private Point[] mCropPoints;
    private Point mDraggingPoint;
    private boolean mAutoScanEnable = true;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        setScaleType(ScaleType.FIT_CENTER);
        mLinePaint.setColor(Color.parseColor("#00FFFF"));
        mLinePaint.setStrokeWidth(1 * mDensity);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mPointPaint.setColor(Color.parseColor("#00FFFF"));
        mPointPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 设置待裁剪的图片；自动检测打开时（默认）裁剪点重新由SmartCropper.scan得出
     */
    public void setImageToCrop(Bitmap bmp) {
        setImageBitmap(bmp);
        setCropPoints(mAutoScanEnable ? SmartCropper.scan(bmp) : null);
    }

    public void setAutoScanEnable(boolean autoScanEnable) {
        mAutoScanEnable = autoScanEnable;
    }

    /**
     * 设置裁剪点（图片坐标，左上、右上、右下、左下）；为null时取整张图
     */
    public void setCropPoints(Point[] cropPoints) {
        if (getBitmap() == null) {
            mCropPoints = cropPoints;
            return;
        }
        if (cropPoints == null || cropPoints.length != 4) {
            setFullImgCrop();
        } else {
            mCropPoints = cropPoints;
            invalidate();
        }
    }

    public void setFullImgCrop() {
        Bitmap bitmap = getBitmap();
        if (bitmap == null) {
            return;
        }
        mCropPoints = SmartCropper.scan(bitmap);
        invalidate();
    }

    public Point[] getCropPoints() {
        return mCropPoints;
    }

    public Bitmap getBitmap() {
        Drawable drawable = getDrawable();
        if (drawable instanceof android.graphics.drawable.BitmapDrawable) {
            return ((android.graphics.drawable.BitmapDrawable) drawable).getBitmap();
        }
        return null;
    }

    /**
     * 裁剪：取裁剪点外接矩形内的图像
     */
    public Bitmap crop() {
        Bitmap bitmap = getBitmap();
        if (bitmap == null) {
            return null;
        }
        if (mCropPoints == null || mCropPoints.length != 4) {
            return bitmap;
        }
        int left = Integer.MAX_VALUE;
        int top = Integer.MAX_VALUE;
        int right = Integer.MIN_VALUE;
        int bottom = Integer.MIN_VALUE;
        for (Point p : mCropPoints) {
            left = Math.min(left, p.x);
            top = Math.min(top, p.y);
            right = Math.max(right, p.x);
            bottom = Math.max(bottom, p.y);
        }
        left = Math.max(0, left);
        top = Math.max(0, top);
        right = Math.min(bitmap.getWidth(), right);
        bottom = Math.min(bitmap.getHeight(), bottom);
        if (right <= left || bottom <= top) {
            return null;
        }
        // Cuts out only the axis-aligned bounding box of the four points, clamped to the bitmap,
        // with no perspective correction. The library's crop instead maps the quadrilateral onto a
        // rectangle.
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCropPoints == null || mCropPoints.length != 4 || getBitmap() == null) {
            return;
        }
        // Draws only the four edges and the corner dots. The library view also shades the area
        // outside the points and can show guide lines and a magnifier while a point is dragged.
        float[] pts = toViewPoints();
        for (int i = 0; i < 4; i++) {
            int j = (i + 1) % 4;
            canvas.drawLine(pts[i * 2], pts[i * 2 + 1], pts[j * 2], pts[j * 2 + 1], mLinePaint);
        }
        for (int i = 0; i < 4; i++) {
            canvas.drawCircle(pts[i * 2], pts[i * 2 + 1], 8 * mDensity, mPointPaint);
        }
    }

    private Matrix getViewMatrix() {
        Matrix matrix = new Matrix(getImageMatrix());
        matrix.postTranslate(getPaddingLeft(), getPaddingTop());
        return matrix;
    }

    private float[] toViewPoints() {
        float[] pts = new float[8];
        for (int i = 0; i < 4; i++) {
            pts[i * 2] = mCropPoints[i].x;
            pts[i * 2 + 1] = mCropPoints[i].y;
        }
        getViewMatrix().mapPoints(pts);
        return pts;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mCropPoints == null || mCropPoints.length != 4 || getBitmap() == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDraggingPoint = findNearPoint(event.getX(), event.getY());
                return mDraggingPoint != null || super.onTouchEvent(event);
            case MotionEvent.ACTION_MOVE:
                if (mDraggingPoint != null) {
                    Matrix inverse = new Matrix();
                    if (getViewMatrix().invert(inverse)) {
                        float[] p = {event.getX(), event.getY()};
                        inverse.mapPoints(p);
                        Bitmap bitmap = getBitmap();
                        mDraggingPoint.x = (int) Math.max(0, Math.min(bitmap.getWidth(), p[0]));
                        mDraggingPoint.y = (int) Math.max(0, Math.min(bitmap.getHeight(), p[1]));
                        invalidate();
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDraggingPoint != null) {
                    mDraggingPoint = null;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private Point findNearPoint(float x, float y) {
        float[] pts = toViewPoints();
        float catchDistance = TOUCH_POINT_CATCH_DISTANCE * mDensity * 2;
        for (int i = 0; i < 4; i++) {
            float dx = pts[i * 2] - x;
            float dy = pts[i * 2 + 1] - y;
            if (dx * dx + dy * dy < catchDistance * catchDistance) {
                return mCropPoints[i];
            }
        }
        return null;
    }
}
