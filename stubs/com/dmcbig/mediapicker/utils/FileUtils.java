/* Stand-in for MediaPicker by dmcBig (com.dmcbig.mediapicker, not served by any registry here):
 * file size formatting. */
package com.dmcbig.mediapicker.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class FileUtils {

    /** 字节数换算成兆（M）的数字，最多一位小数，不带单位 */
    public static String getSizeByUnit(double size) {
        BigDecimal megabytes = BigDecimal.valueOf(size / (1024 * 1024)).setScale(1, RoundingMode.HALF_UP);
        return megabytes.stripTrailingZeros().toPlainString();
    }
}
