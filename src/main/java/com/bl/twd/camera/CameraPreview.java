/*
 * Ties a camera's preview to this surface's lifecycle: the preview starts once the surface exists,
 * restarts on every size or format change and stops when the surface goes away. The Camera comes
 * from the caller and is never opened or released here, so its owner must release it; failures are
 * logged rather than thrown.
 */
package com.bl.twd.camera;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

import logging.core.util.AppLogger;

/**
 * 相机预览画面，竖屏显示。
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private final Camera camera;

    public CameraPreview(Activity activity, Camera camera) {
        super(activity);
        this.camera = camera;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        try {
            // Turns the shown image 90 degrees for portrait; the focus-area mapping in
            // OverCameraView assumes this turn.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            AppLogger.e("preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera == null || holder.getSurface() == null) {
            return;
        }
        try {
            // Stopped before the surface is set again so the restarted preview uses the changed
            // surface.
            camera.stopPreview();
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            AppLogger.e("preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        try {
            camera.stopPreview();
        } catch (RuntimeException e) {
            AppLogger.e("preview: " + e.getMessage());
        }
    }
}
