/*
 * Records analytics events through MobclickAgent, with each method packing its arguments into a
 * string map under fixed keys. Events are sent with the application context from BaseApplication,
 * except event(), which uses the given activity and sends no attributes. Entry, use, export and
 * extract events have fixed event ids. useEventMapUserUse takes the event id from the caller and
 * adds the current user id.
 */
package com.bl.twd.utils;

import android.app.Activity;

import com.bl.twd.BaseApplication;
import com.bl.twd.manager.UserManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 友盟统计事件。
 */
public class UmengUtil {

    /** 进入页面 */
    private static final String EVENT_ENTER = "enter";
    /** 使用功能 */
    private static final String EVENT_USE = "use";
    /** 导出/进入专题 */
    private static final String EVENT_EXPORT = "export";
    /** 文案提取 */
    private static final String EVENT_EXTRACT = "extract";

    /**
     * 功能使用结果，code 为结果码（"1" 成功，"-1" 失败）。
     */
    public static void useEventMapUserUse(String code, String eventId, String result, String name) {
        Map<String, String> map = new HashMap<>();
        map.put("code", code);
        // Reads the static user id at call time, so an event sent before login carries whatever
        // value UserManager holds then.
        map.put("userid", UserManager.userId);
        map.put("result", result);
        map.put("name", name);
        MobclickAgent.onEvent(BaseApplication.getInstance(), eventId, map);
    }

    public static void useEventMapUserUse(String eventId, String result, String name) {
        // Shortcut that reports the result code "1".
        useEventMapUserUse("1", eventId, result, name);
    }

    public static void exportEvent(String from, String name) {
        Map<String, String> map = new HashMap<>();
        map.put("from", from);
        map.put("name", name);
        MobclickAgent.onEvent(BaseApplication.getInstance(), EVENT_EXPORT, map);
    }

    public static void useEvent(String from, String content) {
        Map<String, String> map = new HashMap<>();
        map.put("from", from);
        map.put("content", content);
        MobclickAgent.onEvent(BaseApplication.getInstance(), EVENT_USE, map);
    }

    public static void enterEvent(String page, String name) {
        Map<String, String> map = new HashMap<>();
        map.put("page", page);
        map.put("name", name);
        MobclickAgent.onEvent(BaseApplication.getInstance(), EVENT_ENTER, map);
    }

    public static void extractEvent(String content) {
        // This event passes a single string label instead of an attribute map.
        MobclickAgent.onEvent(BaseApplication.getInstance(), EVENT_EXTRACT, content);
    }

    public static void event(Activity activity, String eventId) {
        MobclickAgent.onEvent(activity, eventId);
    }
}
