/*
 * Draws text or grid numbers onto a copy of a bitmap and cuts bitmaps into equal tiles. Sizes and
 * paddings are given in dp and turned into pixels with Utils.dip2px. Each drawing method builds a
 * paint with textPaint, draws onto the mutable result of copyOf and returns it, leaving the input
 * bitmap untouched.
 */
package com.bl.twd.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.bl.twd.network.bean.ImagePiece;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片加字与九宫格切图。字号和边距单位为 dp。
 */
public class ImageUtil {

    private static Paint textPaint(Activity activity, int size, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(Utils.dip2px(activity, size));
        paint.setDither(true);
        paint.setFilterBitmap(true);
        return paint;
    }

    private static Bitmap copyOf(Bitmap bitmap) {
        // getConfig can be null, and ARGB_8888 is used then. The copy is mutable because a Canvas
        // can draw only on a mutable bitmap.
        Bitmap.Config config = bitmap.getConfig() == null ? Bitmap.Config.ARGB_8888 : bitmap.getConfig();
        return bitmap.copy(config, true);
    }

    /**
     * 左上角写字。
     */
    public static Bitmap drawTextToLeftTop(Activity activity, Bitmap bitmap, String text, int size, int color, int paddingLeft, int paddingTop) {
        Paint paint = textPaint(activity, size, color);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        Bitmap result = copyOf(bitmap);
        Canvas canvas = new Canvas(result);
        // drawText positions the baseline, so the text height is added to the top padding to bring
        // the top of the glyphs near paddingTop.
        canvas.drawText(text, Utils.dip2px(activity, paddingLeft), Utils.dip2px(activity, paddingTop) + bounds.height(), paint);
        return result;
    }

    /**
     * 右上角写字。
     */
    public static Bitmap drawTextToRightTop(Activity activity, Bitmap bitmap, String text, int size, int color, int paddingRight, int paddingTop) {
        Paint paint = textPaint(activity, size, color);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        Bitmap result = copyOf(bitmap);
        Canvas canvas = new Canvas(result);
        // Subtracting the measured text width and the right padding from the bitmap width makes
        // the text end about paddingRight dp from the right edge.
        float x = result.getWidth() - bounds.width() - Utils.dip2px(activity, paddingRight);
        canvas.drawText(text, x, Utils.dip2px(activity, paddingTop) + bounds.height(), paint);
        return result;
    }

    /**
     * 一行三格，每格中心写序号。
     *
     * @param forward true 时 1、2、3…，否则倒序
     */
    public static Bitmap drawTextToThird(Activity activity, Bitmap bitmap, boolean forward, int size, int color) {
        return drawNumbers(activity, bitmap, 3, 1, forward, size, color);
    }

    /**
     * 两行三列，每格中心写序号。
     */
    public static Bitmap drawTextToSix(Activity activity, Bitmap bitmap, boolean forward, int size, int color) {
        return drawNumbers(activity, bitmap, 3, 2, forward, size, color);
    }

    /**
     * 三行三列，每格中心写序号。
     */
    public static Bitmap drawTextToNine(Activity activity, Bitmap bitmap, boolean forward, int size, int color) {
        return drawNumbers(activity, bitmap, 3, 3, forward, size, color);
    }

    private static Bitmap drawNumbers(Activity activity, Bitmap bitmap, int columns, int rows, boolean forward, int size, int color) {
        Paint paint = textPaint(activity, size, color);
        paint.setTextAlign(Paint.Align.CENTER);
        Bitmap result = copyOf(bitmap);
        Canvas canvas = new Canvas(result);
        float cellWidth = result.getWidth() / (float) columns;
        float cellHeight = result.getHeight() / (float) rows;
        int count = columns * rows;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // ascent is negative, so this is the middle of the glyphs measured from the baseline;
        // subtracting it from the cell centre centres the digits vertically.
        float baselineOffset = (metrics.descent + metrics.ascent) / 2;
        for (int i = 0; i < count; i++) {
            int number = forward ? i + 1 : count - i;
            float cx = (i % columns) * cellWidth + cellWidth / 2;
            // Cells run row by row. With 3 columns and 2 rows on a 300×200 bitmap, each cell is
            // 100×100, and i = 4 is in column 1, row 1, centred at (150, 150); it is numbered 5
            // forward or 2 backward.
            float cy = (i / columns) * cellHeight + cellHeight / 2;
            canvas.drawText(String.valueOf(number), cx, cy - baselineOffset, paint);
        }
        return result;
    }

    /**
     * 把图片切成 xPiece 列、yPiece 行，按行从左到右返回。
     */
    public static List<ImagePiece> split(Bitmap bitmap, int xPiece, int yPiece) {
        List<ImagePiece> pieces = new ArrayList<>(xPiece * yPiece);
        // Integer division drops leftover pixels at the right and bottom: a 100-pixel-wide bitmap
        // cut into 3 gives 33-pixel tiles, and the last pixel column is never used.
        int pieceWidth = bitmap.getWidth() / xPiece;
        int pieceHeight = bitmap.getHeight() / yPiece;
        for (int i = 0; i < yPiece; i++) {
            for (int j = 0; j < xPiece; j++) {
                ImagePiece piece = new ImagePiece();
                piece.bitmap = Bitmap.createBitmap(bitmap, j * pieceWidth, i * pieceHeight, pieceWidth, pieceHeight);
                pieces.add(piece);
            }
        }
        return pieces;
    }
}
