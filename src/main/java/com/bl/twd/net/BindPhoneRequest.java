/*
 * Sends request 1011 with the phone number currently held by UserManager, and forwards the reply's
 * data text or the error message.
 */
package com.bl.twd.net;

import android.app.Activity;

import com.bl.twd.manager.UserManager;
import com.bl.twd.net.callback.ApiCallback;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定手机号（1011），手机号取 UserManager 中的 phone
 */
public class BindPhoneRequest {

    private final Activity activity;

    public BindPhoneRequest(Activity activity) {
        this.activity = activity;
    }

    /**
     * The number is read when send runs, so it must already be stored in UserManager. Nothing here
     * checks it, and an empty or null value is sent as it is.
     */
    public void send(Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", UserManager.getInstance().phone);
        HttpClient.request(activity, "1011", new Gson().toJson(params), DataCallback.forward(callback));
    }

    /**
     * The reply's data text, or the failure; both forms must be handled.
     */
    public interface Callback extends ApiCallback {

        @Override
        void onSuccess(String data);

        @Override
        void onFailed(String info);
    }
}
