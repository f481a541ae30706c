/*
 * Formats second-based timestamp strings and the current time with SimpleDateFormat in the Chinese
 * locale. Most public methods are aliases that forward to format or getNowTime.
 */
package com.bl.baseutils.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化。时间戳参数为秒数的字符串。
 */
public class DateUtils {

    public static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static final String COMPACT_FORMAT = "yyyyMMddHHmmss";

    /**
     * 按格式格式化秒级时间戳，如 ("1700000000", "yyyy-MM-dd") → "2023-11-15"。
     */
    public static String format(String seconds, String pattern) {
        try {
            // The input is trimmed and multiplied by 1000 because Date takes milliseconds, so
            // "1700000000" becomes 1700000000000.
            long time = Long.parseLong(seconds.trim()) * 1000L;
            // A new formatter is made on each call, in the device's default time zone.
            return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
        } catch (Exception e) {
            return "";
        }
    }

    public static String formatSeconds(String seconds, String pattern) {
        return format(seconds, pattern);
    }

    public static String formatTimestamp(String seconds, String pattern) {
        return format(seconds, pattern);
    }

    /**
     * 当前毫秒时间戳，用作文件名。
     */
    public static String getTimestamp() {
        // Milliseconds, unlike the second-based inputs of format.
        return String.valueOf(System.currentTimeMillis());
    }

    public static String getTimeStamp() {
        return getTimestamp();
    }

    /**
     * 当前时间 yyyyMMddHHmmss。
     */
    public static String getNowTime() {
        return new SimpleDateFormat(COMPACT_FORMAT, Locale.CHINA).format(new Date());
    }

    public static String getDateString() {
        return getNowTime();
    }

    public static String getCurrentTimeString() {
        return getNowTime();
    }
}
