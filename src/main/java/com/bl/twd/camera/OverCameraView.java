/*
 * Draws a square focus box at a touch point over the camera preview and points the camera's focus
 * area at the same spot. startFocus shows the box and starts autofocus; the box stays until
 * resetFocusView clears it or setFoucuing(false) hides it.
 */
package com.bl.twd.camera;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.view.View;

import com.bl.twd.net.callback.UserToolCallback;

import java.util.ArrayList;
import java.util.List;

import logging.core.util.AppLogger;

/**
 * 盖在相机预览上的对焦框：在触点处画一个方框，并让相机对焦到那里。
 */
public class OverCameraView extends View {

    /**
     * Side of the drawn box in pixels, centred on the touch: a touch at (300, 400) gives a box
     * from 225 to 375 across and 325 to 475 down.
     */
    private static final int FOCUS_SIZE = 150;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF focusRect;
    private boolean focusing;

    public OverCameraView(Activity activity) {
        super(activity);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
    }

    public void setFoucuing(boolean focusing) {
        this.focusing = focusing;
    }

    /**
     * 去掉对焦框。
     */
    public void resetFocusView() {
        focusRect = null;
        invalidate();
    }

    /**
     * 在 (x, y) 处对焦：对焦结束时先通知 autoFocusCallback，再通知 callback.onComplete()。
     */
    public void startFocus(Camera camera, final Camera.AutoFocusCallback autoFocusCallback, float x, float y, final UserToolCallback callback) {
        focusing = true;
        focusRect = new RectF(x - FOCUS_SIZE / 2f, y - FOCUS_SIZE / 2f, x + FOCUS_SIZE / 2f, y + FOCUS_SIZE / 2f);
        invalidate();
        try {
            Camera.Parameters parameters = camera.getParameters();
            // The area is set only if the camera supports focus areas and the view has been laid
            // out, which also keeps the divisions below off a zero size.
            if (parameters.getMaxNumFocusAreas() > 0 && getWidth() > 0 && getHeight() > 0) {
                // 相机的对焦区域坐标范围为 -1000..1000，按传感器方向；预览转了 90 度（CameraPreview），
                // 所以传感器的横向是触点的 y，纵向是触点 x 的反向
                int left = clamp((int) (y / getHeight() * 2000 - 1000) - 100);
                // On a 1080x1920 view a tap at (540, 960) gives left = top = -100 and an area of
                // -100..100 both ways; a tap at (0, 0) gives left -1000 and top 900, and the
                // clamps cut the area to -1000..-800 by 900..1000.
                int top = clamp((int) (1000 - x / getWidth() * 2000) - 100);
                List<Camera.Area> areas = new ArrayList<>();
                areas.add(new Camera.Area(new Rect(left, top, clamp(left + 200), clamp(top + 200)), 1000));
                parameters.setFocusAreas(areas);
                camera.setParameters(parameters);
            }
            // Cancels any focus still running so this tap's area replaces it.
            camera.cancelAutoFocus();
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera c) {
                    if (autoFocusCallback != null) {
                        autoFocusCallback.onAutoFocus(success, c);
                    }
                    if (callback != null) {
                        callback.onComplete();
                    }
                }
            });
        } catch (RuntimeException e) {
            // Both listeners are still called, with success false and in the same order as on
            // completion, so a caller waiting for onComplete is not left waiting.
            AppLogger.e("focus: " + e.getMessage());
            if (autoFocusCallback != null) {
                autoFocusCallback.onAutoFocus(false, camera);
            }
            if (callback != null) {
                callback.onComplete();
            }
        }
    }

    private static int clamp(int value) {
        return Math.max(-1000, Math.min(1000, value));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (focusing && focusRect != null) {
            canvas.drawRect(focusRect, paint);
        }
    }
}
