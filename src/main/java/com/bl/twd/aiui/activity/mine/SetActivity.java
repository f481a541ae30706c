/*
 * Settings menu that links to the personal-information list and the about page, and offers logout.
 * The logout entry appears only when a user is logged in. Tapping it asks for confirmation; on
 * confirm, AccountManager logs out, then "userinfo" is posted on the RxBus "refresh" channel and
 * the page closes.
 */
package com.bl.twd.aiui.activity.mine;

import android.content.Intent;
import android.view.View;

import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseActivity;
import com.bl.twd.aiui.activity.personal.PersonalActivity;
import com.bl.twd.event.RefreshEvent;
import com.bl.twd.manager.AccountManager;
import com.bl.twd.manager.UserManager;
import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.utils.Utils;
import com.hwangjr.rxbus.RxBus;

/**
 * 设置：个人信息收集清单、关于我们、退出登录。
 */
public class SetActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set;
    }

    @Override
    protected void initView() {
        setTitleText("设置");
        findViewById(R.id.m_personal_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SetActivity.this, PersonalActivity.class));
            }
        });
        findViewById(R.id.m_about_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SetActivity.this, AboutActivity.class));
            }
        });
        View logoutView = findViewById(R.id.m_logout_tv);
        // Visibility is decided once, in initView, and does not change while the page stays open.
        logoutView.setVisibility(UserManager.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE);
        logoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.showTip(SetActivity.this, "确定退出登录吗?", "取消", "确定", index -> {
                    // The buttons are given as 取消 and then 确定, and only index 1 proceeds to
                    // logout.
                    if (index == 1) {
                        logout();
                    }
                });
            }
        });
    }

    private void logout() {
        AccountManager.getInstance(this).logout("", new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                // The refresh event is posted only after AccountManager reports success, so
                // listeners reload user info after the logout has taken effect.
                RxBus.get().post("refresh", new RefreshEvent("userinfo"));
                showToast("已退出登录");
                finish();
            }
        });
    }
}
