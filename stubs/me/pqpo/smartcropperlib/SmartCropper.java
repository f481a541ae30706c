/* Stand-in for SmartCropper by pqpo (me.pqpo.smartcropperlib, not served by any registry here; the real
 * one finds the document's edges with native OpenCV code). This one does no edge detection: scan returns
 * the image's four corners, in the library's order left-top, right-top, right-bottom, left-bottom. */
package me.pqpo.smartcropperlib;

import android.graphics.Bitmap;
import android.graphics.Point;

public class SmartCropper {

    public static Point[] scan(Bitmap srcBmp) {
        if (srcBmp == null) {
            throw new IllegalArgumentException("srcBmp cannot be null");
        }
        int right = srcBmp.getWidth();
        int bottom = srcBmp.getHeight();
        return new Point[]{new Point(0, 0), new Point(right, 0), new Point(right, bottom), new Point(0, bottom)};
    }
}
