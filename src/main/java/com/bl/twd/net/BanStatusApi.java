/*
 * Sends request 1017 with empty parameters through the application context, and passes the reply's
 * data text or the error to the callback.
 */
package com.bl.twd.net;

import com.bl.twd.BaseApplication;
import com.bl.twd.net.callback.ApiCallback;

/**
 * 当前用户的封禁状态（1017），onSuccess 收到 data 的 JSON：BanBean {users:[{status}]}，status "0" 为正常
 */
public class BanStatusApi {

    public void queryBanStatus(ApiCallback callback) {
        HttpClient.request(BaseApplication.getInstance(), "1017", "{}", DataCallback.forward(callback));
    }
}
