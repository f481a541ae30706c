/* Stand-in for MediaPicker by dmcBig (com.dmcbig.mediapicker, not served by any registry here):
 * screen size helpers. */
package com.dmcbig.mediapicker.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

public class ScreenUtils {

    public static int dp2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /** 平板：屏幕尺寸属于large及以上 */
    public static boolean isTablet(Activity activity) {
        int screenLayout = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** 宽高（dp）中较短的一边不小于600dp时算大屏 */
    public static boolean isLargeScreen(int screenWidthDp, int screenHeightDp) {
        return Math.min(screenWidthDp, screenHeightDp) >= 600;
    }
}
