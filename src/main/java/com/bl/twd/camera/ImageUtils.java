/*
 * Rotates captured bitmaps and writes them to JPEG files; both methods return without work on a
 * null bitmap.
 */
package com.bl.twd.camera;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.FileOutputStream;
import java.io.IOException;

import logging.core.util.AppLogger;

/**
 * 拍照图片的处理：旋转和保存。
 */
public class ImageUtils {

    /**
     * 按角度旋转图片，0 度时原样返回。
     */
    public static Bitmap transformBitmap(int degree, Bitmap bitmap) {
        // Any multiple of 360, such as -360 or 720, returns the same bitmap object rather than a
        // copy.
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 保存为 JPEG 文件。
     */
    public static void saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return;
        }
        // An existing file at path is overwritten; a write failure is only logged, so the caller
        // is not told.
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            AppLogger.e("saveBitmap: " + e.getMessage());
        }
    }
}
