/*
 * Loads the bill list with request 1014 and hands it to a typed callback.
 */
package com.bl.twd.net;

import android.app.Activity;

import com.bl.twd.network.bean.Bills;
import com.google.gson.Gson;

/**
 * 订单列表（1014），data 为 Bills {history:[...]}
 */
public class BillLoader {

    private final Activity activity;

    public BillLoader(Activity activity) {
        this.activity = activity;
    }

    /**
     * DataCallback removes the envelope first, then Gson maps the data text onto Bills. An empty
     * data text gives a null Bills.
     */
    public void load(Callback callback) {
        HttpClient.request(activity, "1014", "{}", new DataCallback() {
            @Override
            void onData(String data) {
                callback.onSuccess(new Gson().fromJson(data, Bills.class));
            }

            @Override
            void onError(String msg) {
                callback.onFailed(msg);
            }
        });
    }

    public interface Callback {

        void onSuccess(Bills bills);

        void onFailed(String errorMsg);
    }
}
