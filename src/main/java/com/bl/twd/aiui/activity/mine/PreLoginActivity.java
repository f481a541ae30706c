/*
 * Allows login only after the agreement checkbox is ticked and a double-click guard passes, and
 * links both agreement texts to HelpActivity. login announces the attempt on the RxBus "refresh"
 * channel, then posts the device id as request 1002. Only a reply with code 200 and a data object
 * counts as success. Every other reply, and any transport failure, goes through onLoginFailed,
 * which withdraws the in-progress state and shows the message.
 */
package com.bl.twd.aiui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseActivity;
import com.bl.twd.event.RefreshEvent;
import com.bl.twd.manager.AccountManager;
import com.bl.twd.manager.UserManager;
import com.bl.twd.net.HttpClient;
import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.Utils;
import com.hwangjr.rxbus.RxBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录页：同意用户服务条款和隐私政策后，用本机设备标识登录（1002）。成功后保存账号、刷新用户信息，
 * 并发出 RxBus "login" / "login_complete"；登录中发出 "logining"，失败发出 "hide_logining"。
 */
public class PreLoginActivity extends BaseActivity {

    private CheckBox mAgreeCb;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, PreLoginActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pre_login;
    }

    @Override
    protected void initView() {
        setTitleText("登录");
        ((TextView) findViewById(R.id.m_app_name_tv)).setText(getString(R.string.app_name));
        mAgreeCb = findViewById(R.id.m_agree_cb);
        findViewById(R.id.m_user_statement_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpActivity.start(PreLoginActivity.this, "用户服务条款", Utils.getUserStatementUrl());
            }
        });
        findViewById(R.id.m_privacy_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpActivity.start(PreLoginActivity.this, getString(R.string.app_name) + "隐私政策", Utils.getPricacyUrl());
            }
        });
        findViewById(R.id.m_login_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mAgreeCb.isChecked()) {
                    showToast("请先阅读并同意用户服务条款和隐私政策");
                    return;
                }
                // Repeated taps that Utils.isFastDoubleClick reports within the 1000 window return
                // here, so they do not start another request.
                if (Utils.isFastDoubleClick(1000)) {
                    return;
                }
                login();
            }
        });
    }

    private void login() {
        showLoading("登录中...");
        // Posted before the request so that listeners can show a logging-in state. The failure
        // path clears that state again with "hide_logining".
        RxBus.get().post("refresh", new RefreshEvent("logining"));
        Map<String, String> params = new HashMap<>();
        params.put("deviceid", Utils.getDeviceId(this));
        HttpClient.request(this, "1002", params, new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                dismissLoading();
                JSONObject json = JSON.parseObject(response);
                // For example, {"code":200,"data":{...}} succeeds, while {"code":200} without
                // data, or code 500, fails and uses the reply's message.
                if (json != null && json.getIntValue("code") == 200 && json.getJSONObject("data") != null) {
                    // The user info is stored before the refresh call and before the events are
                    // posted, so any receiver that reads UserManager already sees the new user.
                    UserManager.getInstance().setUserInfo(json.getJSONObject("data"));
                    AccountManager.getInstance(PreLoginActivity.this).refreshUserInfo("", null);
                    RxBus.get().post("refresh", new RefreshEvent("login"));
                    RxBus.get().post("refresh", new RefreshEvent("login_complete"));
                    showToast("登录成功");
                    finish();
                } else {
                    // With a null reply, or no message in it, onLoginFailed shows the default
                    // text.
                    onLoginFailed(json == null ? null : json.getString("message"));
                }
            }

            @Override
            public void onFailed(String msg) {
                dismissLoading();
                onLoginFailed(msg);
            }
        });
    }

    private void onLoginFailed(String msg) {
        // Posted on every failure path, so a listener that showed the logging-in state always gets
        // a matching hide.
        RxBus.get().post("refresh", new RefreshEvent("hide_logining"));
        showToast(StringUtil.isEmpty(msg) ? "登录失败，请重试" : msg);
    }
}
