/* Stand-in for StickerView by wuapnjie (com.xiaopo.flying.sticker, not served by any registry here): a
 * FrameLayout that draws stickers over its children. Touch a sticker to select it, drag it, pinch or use
 * the zoom icon to scale and turn it, use the flip icon to mirror it. createBitmap() draws the children
 * and stickers into a bitmap. */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends FrameLayout {

    public static final int FLIP_HORIZONTALLY = 1;
    public static final int FLIP_VERTICALLY = 1 << 1;

    private static final int ACTION_MODE_NONE = 0;
    private static final int ACTION_MODE_DRAG = 1;
    private static final int ACTION_MODE_ZOOM_WITH_TWO_FINGER = 2;
    private static final int ACTION_MODE_ICON = 3;
    private static final int ACTION_MODE_CLICK = 4;

    private static final int DEFAULT_MIN_CLICK_DELAY_TIME = 200;

    private final List<Sticker> stickers = new ArrayList<>();
    private final List<BitmapStickerIcon> icons = new ArrayList<>(4);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix downMatrix = new Matrix();
    private final Matrix moveMatrix = new Matrix();
    private final int touchSlop;

    private boolean locked;
    private boolean constrained;
    private Sticker handlingSticker;
    private BitmapStickerIcon currentIcon;
    private int currentMode = ACTION_MODE_NONE;
    private float downX;
    private float downY;
    private float oldDistance;
    private float oldRotation;
    private PointF midPoint = new PointF();
    private long lastClickTime;
    private OnStickerOperationListener onStickerOperationListener;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Unlike the library, which reads its showBorder and showIcons attributes and adds default
        // delete, zoom and flip icons here, this stub ignores attrs beyond FrameLayout and starts
        // with an empty icon list. No corner icons appear or respond until setIcons is called.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2);
        iconPaint.setColor(Color.argb(128, 0, 0, 0));
        setWillNotDraw(false);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawStickers(canvas);
    }

    protected void drawStickers(Canvas canvas) {
        for (int i = 0; i < stickers.size(); i++) {
            stickers.get(i).draw(canvas);
        }
        // With no showBorder or showIcons switches in this stub, the border and every icon are
        // always drawn whenever a sticker is selected and the view is unlocked.
        if (handlingSticker != null && !locked) {
            float[] p = handlingSticker.getMappedBoundPoints();
            canvas.drawLine(p[0], p[1], p[2], p[3], borderPaint);
            canvas.drawLine(p[0], p[1], p[4], p[5], borderPaint);
            canvas.drawLine(p[2], p[3], p[6], p[7], borderPaint);
            canvas.drawLine(p[6], p[7], p[4], p[5], borderPaint);
            for (BitmapStickerIcon icon : icons) {
                switch (icon.getPosition()) {
                    case BitmapStickerIcon.LEFT_TOP:
                        icon.setX(p[0]);
                        icon.setY(p[1]);
                        break;
                    case BitmapStickerIcon.RIGHT_TOP:
                        icon.setX(p[2]);
                        icon.setY(p[3]);
                        break;
                    case BitmapStickerIcon.LEFT_BOTTOM:
                        icon.setX(p[4]);
                        icon.setY(p[5]);
                        break;
                    default:
                        icon.setX(p[6]);
                        icon.setY(p[7]);
                        break;
                }
                icon.draw(canvas, iconPaint);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (locked) {
            return super.onInterceptTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            return findCurrentIconTouched() != null || findHandlingSticker() != null;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!onTouchDown(event)) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The library starts a two-finger zoom only when the second finger lands inside
                // the selected sticker and no icon is touched. This stub starts one wherever the
                // second finger lands, as long as a sticker is selected.
                if (handlingSticker != null && event.getPointerCount() >= 2) {
                    oldDistance = calculateDistance(event);
                    oldRotation = calculateRotation(event);
                    midPoint = calculateMidPoint(event);
                    downMatrix.set(handlingSticker.getMatrix());
                    currentMode = ACTION_MODE_ZOOM_WITH_TWO_FINGER;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                handleCurrentMode(event);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (currentMode == ACTION_MODE_ZOOM_WITH_TWO_FINGER && handlingSticker != null
                        && onStickerOperationListener != null) {
                    onStickerOperationListener.onStickerZoomFinished(handlingSticker);
                }
                currentMode = ACTION_MODE_NONE;
                break;
            default:
                break;
        }
        return true;
    }

    protected boolean onTouchDown(MotionEvent event) {
        currentMode = ACTION_MODE_DRAG;
        downX = event.getX();
        downY = event.getY();
        midPoint = handlingSticker == null ? new PointF() : handlingSticker.getMappedCenterPoint();
        oldDistance = calculateDistance(midPoint.x, midPoint.y, downX, downY);
        oldRotation = calculateRotation(midPoint.x, midPoint.y, downX, downY);
        currentIcon = findCurrentIconTouched();
        if (currentIcon != null) {
            currentMode = ACTION_MODE_ICON;
            currentIcon.onActionDown(this, event);
        } else {
            handlingSticker = findHandlingSticker();
        }
        if (handlingSticker != null) {
            downMatrix.set(handlingSticker.getMatrix());
            if (onStickerOperationListener != null) {
                onStickerOperationListener.onStickerTouchedDown(handlingSticker);
            }
        }
        if (currentIcon == null && handlingSticker == null) {
            return false;
        }
        invalidate();
        return true;
    }

    protected void onTouchUp(MotionEvent event) {
        long currentTime = SystemClock.uptimeMillis();
        if (currentMode == ACTION_MODE_ICON && currentIcon != null && handlingSticker != null) {
            currentIcon.onActionUp(this, event);
        }
        if (currentMode == ACTION_MODE_DRAG && Math.abs(event.getX() - downX) < touchSlop
                && Math.abs(event.getY() - downY) < touchSlop && handlingSticker != null) {
            currentMode = ACTION_MODE_CLICK;
            if (onStickerOperationListener != null) {
                onStickerOperationListener.onStickerClicked(handlingSticker);
                if (currentTime - lastClickTime < DEFAULT_MIN_CLICK_DELAY_TIME) {
                    onStickerOperationListener.onStickerDoubleTapped(handlingSticker);
                }
            }
        }
        if (currentMode == ACTION_MODE_DRAG && handlingSticker != null && onStickerOperationListener != null) {
            onStickerOperationListener.onStickerDragFinished(handlingSticker);
        }
        currentMode = ACTION_MODE_NONE;
        lastClickTime = currentTime;
        invalidate();
    }

    protected void handleCurrentMode(MotionEvent event) {
        switch (currentMode) {
            case ACTION_MODE_DRAG:
                if (handlingSticker != null) {
                    moveMatrix.set(downMatrix);
                    moveMatrix.postTranslate(event.getX() - downX, event.getY() - downY);
                    handlingSticker.setMatrix(moveMatrix);
                    if (constrained) {
                        constrainSticker(handlingSticker);
                    }
                }
                break;
            case ACTION_MODE_ZOOM_WITH_TWO_FINGER:
                if (handlingSticker != null && event.getPointerCount() >= 2) {
                    float newDistance = calculateDistance(event);
                    float newRotation = calculateRotation(event);
                    moveMatrix.set(downMatrix);
                    moveMatrix.postScale(newDistance / oldDistance, newDistance / oldDistance, midPoint.x, midPoint.y);
                    moveMatrix.postRotate(newRotation - oldRotation, midPoint.x, midPoint.y);
                    handlingSticker.setMatrix(moveMatrix);
                }
                break;
            case ACTION_MODE_ICON:
                if (handlingSticker != null && currentIcon != null) {
                    currentIcon.onActionMove(this, event);
                }
                break;
            default:
                break;
        }
    }

    /** 缩放图标：按手指到贴纸中心的距离和角度缩放、旋转当前贴纸 */
    public void zoomAndRotateCurrentSticker(MotionEvent event) {
        if (handlingSticker == null) {
            return;
        }
        float newDistance = calculateDistance(midPoint.x, midPoint.y, event.getX(), event.getY());
        float newRotation = calculateRotation(midPoint.x, midPoint.y, event.getX(), event.getY());
        moveMatrix.set(downMatrix);
        if (oldDistance > 0) {
            moveMatrix.postScale(newDistance / oldDistance, newDistance / oldDistance, midPoint.x, midPoint.y);
        }
        moveMatrix.postRotate(newRotation - oldRotation, midPoint.x, midPoint.y);
        handlingSticker.setMatrix(moveMatrix);
    }

    /** 翻转当前贴纸 */
    public void flipCurrentSticker(int direction) {
        flip(handlingSticker, direction);
    }

    public void flip(Sticker sticker, int direction) {
        if (sticker == null) {
            return;
        }
        PointF center = sticker.getCenterPoint();
        if ((direction & FLIP_HORIZONTALLY) > 0) {
            sticker.getMatrix().preScale(-1, 1, center.x, center.y);
            sticker.setFlippedHorizontally(!sticker.isFlippedHorizontally());
        }
        if ((direction & FLIP_VERTICALLY) > 0) {
            sticker.getMatrix().preScale(1, -1, center.x, center.y);
            sticker.setFlippedVertically(!sticker.isFlippedVertically());
        }
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerFlipped(sticker);
        }
        invalidate();
    }

    /** 贴纸中心不出视图 */
    protected void constrainSticker(Sticker sticker) {
        PointF center = sticker.getMappedCenterPoint();
        float moveX = 0;
        float moveY = 0;
        if (center.x < 0) {
            moveX = -center.x;
        } else if (center.x > getWidth()) {
            moveX = getWidth() - center.x;
        }
        if (center.y < 0) {
            moveY = -center.y;
        } else if (center.y > getHeight()) {
            moveY = getHeight() - center.y;
        }
        sticker.getMatrix().postTranslate(moveX, moveY);
    }

    protected BitmapStickerIcon findCurrentIconTouched() {
        if (handlingSticker == null || locked) {
            return null;
        }
        for (BitmapStickerIcon icon : icons) {
            float dx = icon.getX() - downX;
            float dy = icon.getY() - downY;
            if (dx * dx + dy * dy <= (icon.getIconRadius() + icon.getIconRadius()) * (icon.getIconRadius() + icon.getIconRadius())) {
                return icon;
            }
        }
        return null;
    }

    protected Sticker findHandlingSticker() {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(downX, downY)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private float calculateDistance(MotionEvent event) {
        return calculateDistance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
    }

    private float calculateDistance(float x1, float y1, float x2, float y2) {
        double x = x1 - x2;
        double y = y1 - y2;
        return (float) Math.sqrt(x * x + y * y);
    }

    private float calculateRotation(MotionEvent event) {
        return calculateRotation(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
    }

    private float calculateRotation(float x1, float y1, float x2, float y2) {
        return (float) Math.toDegrees(Math.atan2(y1 - y2, x1 - x2));
    }

    private PointF calculateMidPoint(MotionEvent event) {
        return new PointF((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
    }

    /**
     * 添加贴纸：缩放到视图的一半大小并放在中间，成为当前贴纸
     */
    public StickerView addSticker(final Sticker sticker) {
        if (isLaidOut()) {
            addStickerImmediately(sticker);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    addStickerImmediately(sticker);
                }
            });
        }
        return this;
    }

    protected void addStickerImmediately(Sticker sticker) {
        float offsetX = (getWidth() - sticker.getWidth()) / 2f;
        float offsetY = (getHeight() - sticker.getHeight()) / 2f;
        sticker.getMatrix().postTranslate(offsetX, offsetY);
        float scaleFactor;
        if (getWidth() < getHeight()) {
            scaleFactor = (float) getWidth() / sticker.getWidth();
        } else {
            scaleFactor = (float) getHeight() / sticker.getHeight();
        }
        sticker.getMatrix().postScale(scaleFactor / 2f, scaleFactor / 2f, getWidth() / 2f, getHeight() / 2f);
        handlingSticker = sticker;
        stickers.add(sticker);
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerAdded(sticker);
        }
        invalidate();
    }

    /**
     * 用sticker替换当前贴纸，沿用当前贴纸的矩阵和翻转状态
     */
    public boolean replace(Sticker sticker) {
        if (handlingSticker == null || sticker == null) {
            return false;
        }
        sticker.setMatrix(new Matrix(handlingSticker.getMatrix()));
        sticker.setFlippedHorizontally(handlingSticker.isFlippedHorizontally());
        sticker.setFlippedVertically(handlingSticker.isFlippedVertically());
        int index = stickers.indexOf(handlingSticker);
        if (index >= 0) {
            stickers.set(index, sticker);
        }
        handlingSticker = sticker;
        invalidate();
        return true;
    }

    public boolean remove(Sticker sticker) {
        if (stickers.contains(sticker)) {
            stickers.remove(sticker);
            if (onStickerOperationListener != null) {
                onStickerOperationListener.onStickerDeleted(sticker);
            }
            if (handlingSticker == sticker) {
                handlingSticker = null;
            }
            invalidate();
            return true;
        }
        return false;
    }

    public void removeAllStickers() {
        stickers.clear();
        handlingSticker = null;
        invalidate();
    }

    /**
     * 把子视图和贴纸画成一张图（不画选中框）
     */
    public Bitmap createBitmap() throws OutOfMemoryError {
        handlingSticker = null;
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(canvas);
        return bitmap;
    }

    public Sticker getCurrentSticker() {
        return handlingSticker;
    }

    public int getStickerCount() {
        return stickers.size();
    }

    public boolean isLocked() {
        return locked;
    }

    public StickerView setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
        return this;
    }

    public boolean isConstrained() {
        return constrained;
    }

    public StickerView setConstrained(boolean constrained) {
        this.constrained = constrained;
        postInvalidate();
        return this;
    }

    public List<BitmapStickerIcon> getIcons() {
        return icons;
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    public OnStickerOperationListener getOnStickerOperationListener() {
        return onStickerOperationListener;
    }

    public StickerView setOnStickerOperationListener(OnStickerOperationListener onStickerOperationListener) {
        this.onStickerOperationListener = onStickerOperationListener;
        return this;
    }

    public interface OnStickerOperationListener {

        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerTouchedDown(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);
    }
}
