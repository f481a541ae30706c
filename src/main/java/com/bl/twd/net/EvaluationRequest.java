/*
 * Submits feedback with request 1008, sending five text fields as one JSON object and forwarding
 * the data text or the error.
 */
package com.bl.twd.net;

import android.app.Activity;

import com.bl.twd.net.callback.ApiCallback;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 提交评价 / 反馈（1008）
 */
public class EvaluationRequest {

    private final Activity activity;

    public EvaluationRequest(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each argument becomes a key of the same name in the param object, and images is sent as a
     * single string.
     */
    public void submit(String title, String type, String content, String contact, String images, ApiCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("title", title);
        params.put("type", type);
        params.put("content", content);
        params.put("contact", contact);
        params.put("images", images);
        HttpClient.request(activity, "1008", new Gson().toJson(params), DataCallback.forward(callback));
    }
}
