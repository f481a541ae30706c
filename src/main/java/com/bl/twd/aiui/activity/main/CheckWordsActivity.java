/*
 * Checks pasted copy text for sensitive words. initView caps the input at the configured maximum
 * when that maximum is positive, and keeps a live character count. check rejects blank input,
 * passes through the usage gate in Utils.userTools, then sends the text to SensitivityCheckUtils.
 * A clean result and a result with hits both count as a successful tool use. Hits are marked in
 * the edit box by Utils.illegalMessageCode and listed in the result view, while a request error
 * only shows a toast.
 */
package com.bl.twd.aiui.activity.main;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseActivity;
import com.bl.twd.manager.AppConfig;
import com.bl.twd.manager.UserManager;
import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.net.callback.UserToolCallback;
import com.bl.twd.utils.SensitivityCheckUtils;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.UmengUtil;
import com.bl.twd.utils.Utils;

import java.util.List;

/**
 * 敏感词检测：检查输入的文案，列出其中的敏感词并在文案中标红。
 */
public class CheckWordsActivity extends BaseActivity {

    /**
     * Used both as the screen title and as the tool label in every analytics event this page
     * reports.
     */
    private final String title = "敏感词检测";

    private EditText mContentEt;
    private TextView mCountTv;
    private TextView mResultTv;
    /**
     * A value of zero or less means no limit: no length filter is installed and the counter shows
     * only the length.
     */
    private int maxLength;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_words;
    }

    @Override
    protected void initView() {
        setTitleText(title);
        mContentEt = findViewById(R.id.m_content_et);
        mCountTv = findViewById(R.id.m_count_tv);
        mResultTv = findViewById(R.id.m_result_tv);
        maxLength = AppConfig.getInstance().getMaxTextLength();
        if (maxLength > 0) {
            mContentEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        mContentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, including the setText calls made in the result
                // callbacks, so the counter always matches the box.
                showCount();
            }
        });
        // Sets the counter once for the initial empty text, for example "0/500" when the maximum
        // is 500.
        showCount();
        findViewById(R.id.m_check_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check();
            }
        });
    }

    private void showCount() {
        int length = mContentEt.getText().length();
        // With 12 characters and maxLength 500 this shows "12/500"; with maxLength 0 it shows
        // "12".
        mCountTv.setText(maxLength > 0 ? length + "/" + maxLength : String.valueOf(length));
    }

    private void check() {
        // content is captured before the request, so the callbacks write back exactly the text
        // that was checked even if the user edits meanwhile. Trimming is used only for the blank
        // check; the untrimmed text is what gets sent.
        final String content = mContentEt.getText().toString();
        if (StringUtil.isEmpty(content.trim())) {
            showToast("请输入需要检测的文案");
            return;
        }
        Utils.userTools(this, new UserToolCallback() {
            @Override
            public void onAllowed() {
                showLoading("检测中...");
                // Clears the previous verdict so an old result is not shown while the new check
                // runs.
                mResultTv.setText("");
                SensitivityCheckUtils.tweetSensitivityCheck(CheckWordsActivity.this, content, false, new ApiCallback() {
                    @Override
                    public void onSuccess(String response) {
                        dismissLoading();
                        Utils.toolUsedSuccessfully();
                        // Setting the plain string again replaces any earlier highlighting with
                        // unmarked text.
                        mContentEt.setText(content);
                        mResultTv.setText("未检测到敏感词");
                        UmengUtil.useEventMapUserUse(UserManager.EVENT_USE, "成功", title);
                    }

                    @Override
                    public void onFailed(String code, List<String> words) {
                        dismissLoading();
                        Utils.toolUsedSuccessfully();
                        Utils.illegalMessageCode(words, mContentEt, content);
                        // For example, words ["a","b"] gives "检测到2个敏感词：a、b".
                        mResultTv.setText("检测到" + words.size() + "个敏感词：" + TextUtils.join("、", words));
                        UmengUtil.useEventMapUserUse(UserManager.EVENT_USE, "成功", title);
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        dismissLoading();
                        showToast(StringUtil.isEmpty(msg) ? "检测失败，请重试" : msg);
                        // An error does not count a tool use, and it is reported with "-1" and the
                        // error message instead of "成功".
                        UmengUtil.useEventMapUserUse("-1", UserManager.EVENT_USE, msg, title);
                    }
                });
            }
        });
    }
}
