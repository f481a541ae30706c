/*
 * Keeps local account and membership state in step with the server. load, refresh, reportEvent and
 * trackEvent all end in refreshUserInfo, which skips the request when logged out and otherwise
 * writes the reply's data into UserManager and VipManager before posting the refresh event. logout
 * clears state locally and makes no request. The event argument is used only by reportEvent.
 */
package com.bl.twd.manager;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bl.twd.event.RefreshEvent;
import com.bl.twd.net.EventReporter;
import com.bl.twd.net.HttpClient;
import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.utils.StringUtil;
import com.hwangjr.rxbus.RxBus;

import logging.core.util.AppLogger;

/**
 * 账号数据：向服务器查询当前账号（1003），更新 UserManager 和 VipManager，然后发出 RxBus
 * "refresh" / "userinfo"。未登录时不查询。event 为要上报的事件名（可为空），callback 可为 null。
 */
public class AccountManager {

    private static final String CODE_USER_INFO = "1003";

    private static volatile AccountManager instance;

    private final Context context;

    private AccountManager(Context context) {
        // The application context is stored so the singleton does not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The first caller's context is kept; contexts passed later are ignored.
     */
    public static AccountManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 启动时加载本地账号，已登录时再向服务器刷新。
     */
    public void load(String event, ApiCallback callback) {
        // Calls UserManager.getInstance first so that the instance exists before refreshUserInfo
        // checks the login state.
        UserManager.getInstance();
        refreshUserInfo(event, callback);
    }

    public void refresh(String event, ApiCallback callback) {
        refreshUserInfo(event, callback);
    }

    public void refreshUserInfo(String event, final ApiCallback callback) {
        // When logged out, membership is switched off and the callback is not called at all.
        if (!UserManager.getInstance().isLogin()) {
            VipManager.getInstance().setVip(false);
            return;
        }
        HttpClient.request(context, CODE_USER_INFO, "{}", new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject json = JSON.parseObject(response);
                // Only code 200 updates state; any other code is just logged, but the callback
                // still gets the raw reply, so callers must check the code themselves.
                if (json != null && json.getIntValue("code") == 200) {
                    JSONObject data = json.getJSONObject("data");
                    UserManager.getInstance().setUserInfo(data);
                    // Missing data counts as not a member.
                    VipManager.getInstance().setVip(data != null && data.getBooleanValue("isVip"));
                    // Posted after both managers are updated, so receivers read the new values.
                    RxBus.get().post("refresh", new RefreshEvent("userinfo"));
                } else {
                    AppLogger.d("userinfo: " + response);
                }
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onFailed(String msg) {
                AppLogger.d("userinfo failed: " + msg);
                if (callback != null) {
                    callback.onFailed(msg);
                }
            }
        });
    }

    /**
     * 上报事件（如 "payVip"），然后刷新账号数据。
     */
    public void reportEvent(String event, ApiCallback callback) {
        if (StringUtil.isNotEmpty(event)) {
            // The report's reply is ignored, and refreshUserInfo is called right after, not from
            // this callback.
            new EventReporter(context).reportEvent(event, UserManager.userId, new ApiCallback() {
                @Override
                public void onSuccess(String response) {
                }
            });
        }
        refreshUserInfo(event, callback);
    }

    public void trackEvent(String event, ApiCallback callback) {
        reportEvent(event, callback);
    }

    /**
     * 退出登录：清除本地账号，会员状态随之关闭。
     */
    public void logout(String event, ApiCallback callback) {
        // No server call is made; the callback receives an empty string.
        UserManager.getInstance().clear();
        VipManager.getInstance().setVip(false);
        if (callback != null) {
            callback.onSuccess("");
        }
    }
}
