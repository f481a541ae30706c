/*
 * Serves as the base for the request classes here. HttpClient delivers raw reply text or failures,
 * and this class turns each into exactly one onData or onError call. Every failure form, sensitive
 * words included, is reduced to a message string.
 */
package com.bl.twd.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bl.twd.net.callback.ApiCallback;

import java.util.List;

/**
 * 取回复 {code, message, data} 中的 data：code 为 200 时把 data 的文本交给 onData，否则把 message 交给 onError
 */
abstract class DataCallback implements ApiCallback {

    abstract void onData(String data);

    abstract void onError(String msg);

    /**
     * Hands the data text to callback.onSuccess and the error to callback.onFailed.
     */
    static DataCallback forward(final ApiCallback callback) {
        return new DataCallback() {
            @Override
            void onData(String data) {
                callback.onSuccess(data);
            }

            @Override
            void onError(String msg) {
                callback.onFailed(msg);
            }
        };
    }

    @Override
    public void onSuccess(String body) {
        JSONObject json;
        try {
            json = JSON.parseObject(body);
        } catch (Exception e) {
            onError("数据格式错误");
            return;
        }
        // A reply with no code reads as 0 and is treated as an error.
        if (json.getIntValue("code") != 200) {
            onError(json.getString("message"));
            return;
        }
        Object data = json.get("data");
        // A missing or null data gives "", and a string passes through unchanged. An object or
        // array is serialised back to JSON text, so {"code":200,"data":{"a":1}} yields {"a":1}.
        onData(data == null ? "" : data instanceof String ? (String) data : JSON.toJSONString(data));
    }

    @Override
    public void onFailed(String msg) {
        onError(msg);
    }

    @Override
    public void onFailed(String code, String msg) {
        onError(msg);
    }

    @Override
    public void onFailed(String code, List<String> words) {
        // Only the first flagged word is shown. HttpClient uses this form only when the list is
        // not empty.
        onError("敏感词：" + words.get(0));
    }
}
