/*
 * Sends text to the server under request code 1042 and turns the reply into the caller's
 * ApiCallback outcomes. A reply whose JSON code is 200 goes to onSuccess with the raw response
 * string. Any other code goes to onFailed with that code and the server's message, and a reply
 * that cannot be read becomes code "-1". Failures reported by HttpClient are forwarded, with the
 * one-argument form mapped to code "-1".
 */
package com.bl.twd.utils;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bl.twd.net.HttpClient;
import com.bl.twd.net.callback.ApiCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文案敏感词检查（请求码 1042）。通过时回调 onSuccess，含敏感词时回调 onFailed(code, 敏感词列表)，
 * 其他失败回调 onFailed(code, message)。
 */
public class SensitivityCheckUtils {

    private static final String CODE_SENSITIVITY_CHECK = "1042";

    /**
     * @param aiMode 文案是否由 AI 生成
     */
    public static void tweetSensitivityCheck(Activity activity, String text, boolean aiMode, ApiCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("text", text);
        // The flag is sent as the string "1" or "0", not as a boolean.
        params.put("aiMode", aiMode ? "1" : "0");
        HttpClient.request(activity, CODE_SENSITIVITY_CHECK, params, new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                // Any exception while parsing or reading the reply ends in the catch, so the
                // caller still receives a failure callback instead of nothing.
                try {
                    JSONObject json = JSON.parseObject(response);
                    // getIntValue yields 0 when "code" is absent, so a reply without a code is
                    // reported as a failure with code "0".
                    int code = json.getIntValue("code");
                    if (code == 200) {
                        // The unparsed response is passed on, so a caller that needs its data must
                        // parse it again.
                        callback.onSuccess(response);
                    } else {
                        callback.onFailed(String.valueOf(code), json.getString("message"));
                    }
                } catch (Exception e) {
                    callback.onFailed("-1", "检测失败");
                }
            }

            @Override
            public void onFailed(String msg) {
                callback.onFailed("-1", msg);
            }

            @Override
            public void onFailed(String code, String msg) {
                callback.onFailed(code, msg);
            }

            // The word list is forwarded unchanged so the caller can mark the offending words, for
            // example with Utils.illegalMessageCode.
            @Override
            public void onFailed(String code, List<String> words) {
                callback.onFailed(code, words);
            }
        });
    }
}
