/*
 * Loads coupons with request 1007. load takes an ApiCallback, and request adapts an HttpCallback
 * onto it, so both receive the same data text or error.
 */
package com.bl.twd.net;

import android.app.Activity;

import com.bl.twd.http.callback.HttpCallback;
import com.bl.twd.net.callback.ApiCallback;

/**
 * 优惠券（1007），onSuccess 收到 data 的 JSON：CouponInfos {coupo:[{price, start_time, end_time}]}
 */
public class CouponRequest {

    private final Activity activity;

    public CouponRequest(Activity activity) {
        this.activity = activity;
    }

    public void load(ApiCallback callback) {
        HttpClient.request(activity, "1007", "{}", DataCallback.forward(callback));
    }

    /**
     * Both paths go through DataCallback, so an HttpCallback sees only the data part of the reply,
     * never the envelope.
     */
    public void request(final HttpCallback callback) {
        load(new ApiCallback() {
            @Override
            public void onSuccess(String data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFailed(String msg) {
                callback.onFailed(msg);
            }
        });
    }
}
