/*
 * Collects complaint text and optional contact details and submits them through EvaluationRequest.
 * submit first requires non-empty trimmed content, then a logged-in user, and only after both
 * shows the loading dialog. On success the page closes; on failure it stays open and shows the
 * server message or a default text.
 */
package com.bl.twd.aiui.activity.mine;

import android.view.View;
import android.widget.EditText;

import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseActivity;
import com.bl.twd.manager.UserManager;
import com.bl.twd.net.EvaluationRequest;
import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.Utils;

/**
 * 我要投诉：填写投诉内容和联系方式后提交（与满意度测评同一个反馈接口）。需要登录。
 */
public class FeedBackActivity extends BaseActivity {

    private EditText mContentEt;
    private EditText mContactEt;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected void initView() {
        setTitleText("我要投诉");
        mContentEt = findViewById(R.id.m_content_et);
        mContactEt = findViewById(R.id.m_contact_et);
        findViewById(R.id.m_submit_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String content = mContentEt.getText().toString().trim();
        if (StringUtil.isEmpty(content)) {
            showToast("请输入投诉内容!");
            return;
        }
        if (!UserManager.getInstance().isLoggedIn()) {
            Utils.goLogin(this);
            return;
        }
        showLoading("提交中...");
        // The first two arguments are fixed strings for this page. The contact is trimmed and may
        // be empty, and the fifth argument is always an empty string.
        new EvaluationRequest(this).submit("我要投诉", "投诉", content, mContactEt.getText().toString().trim(), "", new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                dismissLoading();
                showToast("提交成功，我们会尽快处理");
                finish();
            }

            @Override
            public void onFailed(String msg) {
                dismissLoading();
                // An empty failure message falls back to the generic retry text.
                showToast(StringUtil.isEmpty(msg) ? "提交失败，请重试" : msg);
            }
        });
    }
}
