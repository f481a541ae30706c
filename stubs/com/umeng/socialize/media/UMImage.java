/* Stand-in for the Umeng share SDK (com.umeng.socialize, not served by any registry here):
 * a picture to share. */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    private final Context mContext;
    private final Bitmap mBitmap;

    public UMImage(Context context, Bitmap bitmap) {
        mContext = context;
        mBitmap = bitmap;
    }

    public Bitmap asBitmap() {
        return mBitmap;
    }
}
