/*
 * Forwards second-based timestamp formatting to DateUtils.format, with the same empty-string
 * result on bad input.
 */
package com.bl.baseutils.util;

/**
 * 时间格式化。
 */
public class TimeUtils {

    /**
     * 按格式格式化秒级时间戳（秒数的字符串）。
     */
    public static String format(String seconds, String pattern) {
        return DateUtils.format(seconds, pattern);
    }
}
