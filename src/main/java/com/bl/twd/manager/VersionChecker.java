/*
 * Asks the server through HttpClient whether the running version is still allowed and stores the
 * answer in SPUtils. isVersionValid then answers from the last successful check without a network
 * call, and a failed request or a rejected response leaves the stored flag as it was.
 */
package com.bl.twd.manager;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bl.twd.net.HttpClient;
import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.utils.SPUtils;
import com.bl.twd.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import logging.core.util.AppLogger;

/**
 * 版本检查（1005）：服务器要求强制更新时本版本失效。结果保存下来，
 * isVersionValid() 读取最近一次检查的结果（还没检查过时为有效）。
 */
public class VersionChecker {

    private static final String CODE_VERSION = "1005";
    private static final String KEY_VERSION_VALID = "version_valid";

    private final Activity activity;

    public VersionChecker(Activity activity) {
        this.activity = activity;
    }

    public boolean isVersionValid() {
        // Defaults to true when nothing has been stored yet.
        return SPUtils.get(KEY_VERSION_VALID, true);
    }

    /**
     * 向服务器检查当前版本，type 为检查的来源（1 为启动时的自动检查）。
     */
    public void check(int type) {
        Map<String, Object> params = new HashMap<>();
        // versionCode is sent as a string; type is sent as the int passed in.
        params.put("versionCode", String.valueOf(Utils.getVersionCode()));
        params.put("versionName", Utils.getVersionName());
        params.put("type", type);
        HttpClient.request(activity, CODE_VERSION, params, new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject json = JSON.parseObject(response);
                // A response without a data object is logged and ignored rather than treated as an
                // invalid version.
                if (json == null || json.getIntValue("code") != 200 || json.getJSONObject("data") == null) {
                    AppLogger.d("version: " + response);
                    return;
                }
                JSONObject data = json.getJSONObject("data");
                // forceUpdate true stores false; a later check with forceUpdate false or absent
                // stores true again, since getBooleanValue reads a missing key as false.
                SPUtils.put(KEY_VERSION_VALID, !data.getBooleanValue("forceUpdate"));
            }

            @Override
            public void onFailed(String msg) {
                AppLogger.d("version failed: " + msg);
            }
        });
    }
}
