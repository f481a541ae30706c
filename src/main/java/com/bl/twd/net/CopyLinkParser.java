/*
 * Sends shared text with request 1021 and checks the reply code itself instead of going through
 * DataCallback. On code 200 the caller therefore gets the whole reply, not only its data part.
 */
package com.bl.twd.net;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bl.twd.net.callback.ApiCallback;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 解析短视频分享链接（1021）：发送分享文本 {content}，
 * 成功时 onSuccess 收到整个回复 VideoParseInfo {code, message, data:{url}}，否则 onFailed(message)
 */
public class CopyLinkParser {

    private final Activity activity;

    public CopyLinkParser(Activity activity) {
        this.activity = activity;
    }

    public void parse(String shareLink, ApiCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("content", shareLink);
        // A plain ApiCallback is used here because the caller needs the full reply, including
        // data.url.
        HttpClient.request(activity, "1021", new Gson().toJson(params), new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject json;
                try {
                    // Text that is not JSON ends in a fixed format-error message. A reply without
                    // a code reads as 0 and goes to onFailed with its message, which may be null.
                    json = JSON.parseObject(response);
                } catch (Exception e) {
                    callback.onFailed("数据格式错误");
                    return;
                }
                if (json.getIntValue("code") == 200) {
                    callback.onSuccess(response);
                } else {
                    callback.onFailed(json.getString("message"));
                }
            }

            @Override
            public void onFailed(String msg) {
                callback.onFailed(msg);
            }
        });
    }
}
