/*
 * Rewrites the input text through OriginalTextApi and shows the output so it can be copied.
 * onOriginalClick checks that there is text, then that the user is logged in, then asks
 * Utils.writeRequestHelp with 1. requestOriginal runs only when that check calls onAllowed. The
 * request callbacks post back to the UI before touching any view, and parseResult extracts the
 * rewritten text from the reply, treating an empty extraction as a failure.
 */
package com.bl.twd.aiui.activity.main;

import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bl.baseutils.util.ToastUtil;
import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseActivity;
import com.bl.twd.manager.ClipboardHelper;
import com.bl.twd.manager.UserManager;
import com.bl.twd.net.OriginalTextApi;
import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.net.listener.WriteHelpListener;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.UmengUtil;
import com.bl.twd.utils.Utils;

/**
 * AI伪原创：把输入的文案交给伪原创接口改写，显示改写结果，可复制。需登录，并受写作帮助的每日次数限制。
 */
public class OriginalActivity extends BaseActivity {

    /**
     * Serves as the screen title and as the label of the start event.
     */
    private final String title = "AI伪原创";

    private EditText mContentEt;
    private EditText mResultEt;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_original;
    }

    @Override
    protected void initView() {
        setTitleText(title);
        mContentEt = findViewById(R.id.m_content_et);
        mResultEt = findViewById(R.id.m_result_et);
        findViewById(R.id.m_original_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOriginalClick();
            }
        });
        findViewById(R.id.m_copy_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String result = mResultEt.getText().toString();
                // Copying is refused while the result box is empty, so an empty string never
                // reaches the clipboard.
                if (StringUtil.isEmpty(result)) {
                    showToast("暂无改写结果");
                    return;
                }
                ClipboardHelper.getInstance().copy(OriginalActivity.this, result);
            }
        });
    }

    private void onOriginalClick() {
        // The trimmed text is both the text checked for emptiness and the text that is sent.
        final String content = mContentEt.getText().toString().trim();
        if (StringUtil.isEmpty(content)) {
            showToast("请输入需要伪原创的文案");
            return;
        }
        if (!UserManager.getInstance().isLoggedIn()) {
            Utils.goLogin(this);
            return;
        }
        Utils.writeRequestHelp(1, new WriteHelpListener() {
            @Override
            public void onLimited(int code) {
                // Code 3 shows only the daily-trial message. Code 5 shows the trial message and
                // opens the member center. Any other code is ignored without feedback.
                switch (code) {
                    case 3:
                        ToastUtil.showToastRes(OriginalActivity.this, R.string.today_trial_procedure);
                        break;
                    case 5:
                        ToastUtil.showToastRes(OriginalActivity.this, R.string.trial_procedure);
                        Utils.goVipCenter(OriginalActivity.this, 0);
                        break;
                }
            }

            @Override
            public void onAllowed(int vipStatus) {
                requestOriginal(content);
            }
        });
    }

    private void requestOriginal(String content) {
        showLoading("改写中...");
        // The start event is reported before the request, so it is counted even when the rewrite
        // later fails.
        UmengUtil.useEvent("", title + ",开始生成");
        new OriginalTextApi(this).requestOriginal(content, new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                // 回调在请求线程上
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Because dismissLoading runs inside the posted runnable, it also stays on
                        // the UI thread.
                        dismissLoading();
                        // A reply from which nothing can be extracted is shown as a failure rather
                        // than clearing the result box.
                        String result = parseResult(response);
                        if (StringUtil.isEmpty(result)) {
                            showToast("改写失败，请重试");
                            return;
                        }
                        mResultEt.setText(result);
                    }
                });
            }

            @Override
            public void onFailed(String msg) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        showToast("改写失败，请重试");
                    }
                });
            }
        });
    }

    /**
     * 回复中的改写文案：JSON 的 content（或 data / data.content），不是 JSON 时为回复原文。
     */
    private static String parseResult(String response) {
        // A null or empty reply gives null, which the caller shows as a failure.
        if (StringUtil.isEmpty(response)) {
            return null;
        }
        try {
            JSONObject json = JSON.parseObject(response);
            // content is used only when it is a string. For example, {"content":"abc"} gives
            // "abc", {"data":"abc"} gives "abc", {"data":{"content":"abc"}} gives "abc", and
            // {"data":5} gives null.
            if (json.get("content") instanceof String) {
                return json.getString("content");
            }
            Object data = json.get("data");
            if (data instanceof String) {
                return (String) data;
            }
            if (data instanceof JSONObject) {
                return ((JSONObject) data).getString("content");
            }
            return null;
        } catch (Exception e) {
            // A reply that is not a JSON object, such as plain text, fails to parse and is
            // returned unchanged as the result.
            return response;
        }
    }
}
