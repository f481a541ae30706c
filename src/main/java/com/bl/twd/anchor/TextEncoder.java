/*
 * Turns text into single-line Base64 of its UTF-8 bytes, so "hi" becomes aGk=; null yields an
 * empty string, and encodeText is the same call.
 */
package com.bl.twd.anchor;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 合成文本的传输编码：UTF-8 文本的 Base64（不换行）。
 */
public class TextEncoder {

    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String encodeText(String text) {
        return encode(text);
    }
}
