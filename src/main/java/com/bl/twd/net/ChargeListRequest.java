/*
 * Loads the member price list with request 1006 and hands it to the callback as a typed list.
 */
package com.bl.twd.net;

import android.app.Activity;

import com.bl.twd.manager.bean.ChargeInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 会员价格列表（1006），data 为 ChargeInfo 数组
 */
public class ChargeListRequest {

    private final Activity activity;

    public ChargeListRequest(Activity activity) {
        this.activity = activity;
    }

    public void load(Callback callback) {
        HttpClient.request(activity, "1006", "{}", new DataCallback() {
            @Override
            void onData(String data) {
                // The TypeToken keeps the element type that erasure would lose, so Gson builds
                // ChargeInfo objects and not maps. An empty data text gives a null list.
                List<ChargeInfo> list = new Gson().fromJson(data, new TypeToken<List<ChargeInfo>>() {
                }.getType());
                callback.onSuccess(list);
            }

            @Override
            void onError(String msg) {
                callback.onFailed(msg);
            }
        });
    }

    public interface Callback {

        void onSuccess(List<ChargeInfo> data);

        void onFailed(String msg);
    }

    /**
     * 同 Callback
     */
    public interface Listener extends Callback {
    }
}
