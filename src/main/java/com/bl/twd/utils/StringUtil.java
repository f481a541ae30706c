/*
 * Null-safe string checks; isEmpty treats only null and "" as empty, while isNotBlank also rejects
 * text made only of whitespace.
 */
package com.bl.twd.utils;

/**
 * 字符串判空工具。
 */
public class StringUtil {

    /**
     * null 或长度为 0 的字符串为空。
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * 含有非空白字符时为 true。
     */
    public static boolean isNotBlank(String str) {
        // trim removes characters up to U+0020, so " \n" counts as blank but a full-width space
        // U+3000 does not.
        return str != null && str.trim().length() > 0;
    }
}
