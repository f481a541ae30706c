/*
 * Converts dp to pixels with the app's screen density, rounding to the nearest pixel: 10 dp at
 * density 2.75 gives 27.5 + 0.5, which truncates to 28.
 */
package com.bl.twd.utils;

import com.bl.twd.BaseApplication;

/**
 * 尺寸换算。
 */
public class DisplayUtil {

    public static int dp2px(int dp) {
        float density = BaseApplication.getInstance().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
