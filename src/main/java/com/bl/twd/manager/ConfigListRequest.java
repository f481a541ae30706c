/*
 * Sends a 1197 request for the server list named by content, with appid fixed to "ycsp"; the
 * caller's callback gets the raw response.
 */
package com.bl.twd.manager;

import android.content.Context;

import com.bl.twd.net.HttpClient;
import com.bl.twd.net.callback.ApiCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务器按名称存放的配置列表（1197，appid "ycsp"，content 为列表名）。
 */
final class ConfigListRequest {

    private static final String CODE_CONFIG_LIST = "1197";

    private ConfigListRequest() {
    }

    static void request(Context context, String content, ApiCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("appid", "ycsp");
        params.put("content", content);
        HttpClient.request(context, CODE_CONFIG_LIST, params, callback);
    }
}
