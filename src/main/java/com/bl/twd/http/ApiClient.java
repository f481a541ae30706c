/*
 * Lets callers of HttpClient's numbered requests use HttpCallback instead of ApiCallback. Every
 * call wraps the callback once and forwards the code, body and optional retry count. A failure
 * without a code reaches onFailure with a null code.
 */
package com.bl.twd.http;

import android.content.Context;

import com.bl.twd.http.callback.HttpCallback;
import com.bl.twd.net.HttpClient;
import com.bl.twd.net.callback.ApiCallback;

import java.util.List;
import java.util.Map;

/**
 * 编号接口的另一种回调形式：HttpCallback 只有 onSuccess(String) / onFailed(String)。
 * 请求由 HttpClient 发出，敏感词和 HTTP 错误都以描述交给 onFailed。
 */
public class ApiClient {

    public static void request(Context context, String code, String json, HttpCallback callback) {
        // Same as the next overload with a retry count of 0.
        HttpClient.request(context, code, json, 0, wrap(callback));
    }

    public static void request(Context context, String code, String json, int retry, HttpCallback callback) {
        HttpClient.request(context, code, json, retry, wrap(callback));
    }

    public static void post(Context context, String code, Map<String, ?> map, HttpCallback callback) {
        HttpClient.request(context, code, map, wrap(callback));
    }

    private static ApiCallback wrap(HttpCallback callback) {
        return new ApiCallback() {
            @Override
            public void onSuccess(String json) {
                callback.onSuccess(json);
            }

            @Override
            public void onFailed(String msg) {
                // A null code makes HttpCallback's default forward only the message.
                callback.onFailure(null, msg);
            }

            @Override
            public void onFailed(String code, String msg) {
                callback.onFailure(code, msg);
            }

            @Override
            public void onFailed(String code, List<String> words) {
                // The word list must not be empty; only the first word goes into the reason, so
                // ["a","b"] gives "敏感词：a", and the full list is passed along.
                callback.onSensitiveWords("敏感词：" + words.get(0), words);
            }
        };
    }
}
