/*
 * Requests an SMS code for the given phone with request 1010, passing the reply's data text or the
 * error message to the callback.
 */
package com.bl.twd.net;

import android.app.Activity;

import com.bl.twd.net.callback.ApiCallback;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 发送短信验证码（1010），onSuccess 收到验证码
 */
public class SmsCodeRequest {

    private final Activity activity;

    public SmsCodeRequest(Activity activity) {
        this.activity = activity;
    }

    /**
     * The callback comes before the phone in the argument order.
     */
    public void send(ApiCallback callback, String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        HttpClient.request(activity, "1010", new Gson().toJson(params), DataCallback.forward(callback));
    }
}
