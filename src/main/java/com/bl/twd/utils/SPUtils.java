/*
 * Thin wrappers over SharedPreferences from the application context. The untyped put/get pairs and
 * the anchor and rewrite helpers use the default file, putLink/getLink use a file of their own,
 * and the three-argument overloads reach any named file. Every write uses apply, so reads see the
 * value at once while the disk write happens in the background.
 */
package com.bl.twd.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bl.twd.BaseApplication;

/**
 * SharedPreferences 读写。默认文件存放一般设置，链接历史和分表数据各用单独的文件。
 */
public class SPUtils {

    private static final String FILE_NAME = "share_data";
    private static final String LINK_FILE_NAME = "link_data";

    private static final String KEY_ANCHOR_SPEED = "anchor_speed";
    private static final String KEY_CURRENT_ANCHOR = "current_anchor";
    private static final String KEY_REWRITE_INTENSITY = "rewrite_intensity";

    /** 改写强度的默认值 */
    private static final int DEFAULT_REWRITE_INTENSITY = 50;
    /** 语速默认值 */
    private static final int DEFAULT_ANCHOR_SPEED = 0;

    /**
     * Looked up on every call rather than kept in a field; Android caches each named instance, so
     * repeated calls return the same object.
     */
    private static SharedPreferences sp(String name) {
        return BaseApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void put(String key, int value) {
        sp(FILE_NAME).edit().putInt(key, value).apply();
    }

    public static void put(String key, String value) {
        sp(FILE_NAME).edit().putString(key, value).apply();
    }

    public static void put(String key, boolean value) {
        sp(FILE_NAME).edit().putBoolean(key, value).apply();
    }

    /**
     * A key must be read with the type it was written with; reading a String entry through getInt
     * throws ClassCastException.
     */
    public static int get(String key, int defValue) {
        return sp(FILE_NAME).getInt(key, defValue);
    }

    public static String get(String key, String defValue) {
        return sp(FILE_NAME).getString(key, defValue);
    }

    public static boolean get(String key, boolean defValue) {
        return sp(FILE_NAME).getBoolean(key, defValue);
    }

    /**
     * 写入指定文件 fileName 中的 key。
     */
    public static void put(String fileName, String key, String value) {
        sp(fileName).edit().putString(key, value).apply();
    }

    public static String get(String fileName, String key, String defValue) {
        return sp(fileName).getString(key, defValue);
    }

    /**
     * Removes the key from the default file only; the link file and named files are untouched.
     */
    public static void remove(String key) {
        sp(FILE_NAME).edit().remove(key).apply();
    }

    public static void putLink(String key, String value) {
        sp(LINK_FILE_NAME).edit().putString(key, value).apply();
    }

    public static String getLink(String key, String defValue) {
        return sp(LINK_FILE_NAME).getString(key, defValue);
    }

    public static int getRewriteIntensity() {
        // Returns 50 until a value is stored under this key.
        return sp(FILE_NAME).getInt(KEY_REWRITE_INTENSITY, DEFAULT_REWRITE_INTENSITY);
    }

    public static int getAnchorSpeed() {
        return sp(FILE_NAME).getInt(KEY_ANCHOR_SPEED, DEFAULT_ANCHOR_SPEED);
    }

    public static void putAnchorSpeed(int speed) {
        sp(FILE_NAME).edit().putInt(KEY_ANCHOR_SPEED, speed).apply();
    }

    public static String getCurrentAnchor() {
        // An unset anchor gives "" rather than null, so callers that parse the stored JSON should
        // check for empty first.
        return sp(FILE_NAME).getString(KEY_CURRENT_ANCHOR, "");
    }

    public static void putCurrentAnchor(String anchorJson) {
        sp(FILE_NAME).edit().putString(KEY_CURRENT_ANCHOR, anchorJson).apply();
    }
}
