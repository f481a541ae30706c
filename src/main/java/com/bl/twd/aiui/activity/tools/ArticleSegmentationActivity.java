/*
 * Splits the entered text into fixed-length pieces away from the UI thread, then opens
 * ArticleSegmentationResultActivity with them. initView caps the editor at maxLength, keeps a live
 * count, and wires the clear and segment buttons through bindClicks. startSegmentation checks the
 * inputs and shows a loading state. It then refills the shared segments list on BackgroundExecutor
 * and, through post, dismisses the loading state and sends the list under "key".
 */
package com.bl.twd.aiui.activity.tools;

import android.content.Intent;
import android.view.View;

import com.bl.twd.binding.ArticleSegmentationBinding;
import com.bl.twd.aiui.activity.BaseVBActivity;
import com.bl.twd.network.bean.TextBean;
import com.bl.twd.manager.BackgroundExecutor;
import com.bl.twd.manager.AppConfig;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.widget.ChineseNumberEditText;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;

public class ArticleSegmentationActivity extends BaseVBActivity<ArticleSegmentationBinding> {
    /**
     * Read once when the activity is built; it is used both as the editor's limit and as the
     * denominator of the counter.
     */
    int maxLength = AppConfig.getInstance().getMaxTextLength();
    /**
     * Reused across runs: cleared and filled on the background thread, then read when the result
     * screen is opened.
     */
    private ArrayList<TextBean> segments = new ArrayList<>();

    private void bindClicks() {
        getBinding().clearButton.setOnClickListener(this::clearInput);
        getBinding().segmentButton.setOnClickListener(this::startSegmentation);
    }

    private void clearInput(View v) {
        getBinding().inputEditText.setText("");
    }

    /**
     * Turns the length field into a number; empty, non-numeric or out-of-int-range text gives 0,
     * which startSegmentation rejects. For example, " 5 " gives 5 and "abc" gives 0.
     */
    private static int parseLength(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void startSegmentation(View v) {
        String content = getBinding().inputEditText.getText().toString();
        int segmentLength = parseLength(getBinding().lengthEditText.getText().toString());

        if (StringUtil.isEmpty(content)) {
            showToast("请输入文案");
            return;
        }

        // Text that already fits in one piece is refused. A length of 10 fails on 10 characters
        // and succeeds on 11, giving two pieces.
        if (segmentLength <= 0 || content.length() <= segmentLength) {
            showToast("分段失败");
            return;
        }

        showLoading("分段中");
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                segments.clear();
                // Steps through the text in strides of segmentLength. For 25 characters and length
                // 10, i takes 0, 10 and 20, and endIndex is 10, 20 and 25. The last piece holds
                // the leftover 5 characters.
                for (int i = 0; i < content.length(); i += segmentLength) {
                    int endIndex = Math.min(content.length(), i + segmentLength);
                    // Each piece records its start offset i along with its text.
                    TextBean obj = new TextBean(i, content.substring(i, endIndex));
                    segments.add(obj);
                }

                // The result screen is opened through post only after the loop has filled the
                // whole list.
                post(() -> openResult());
            }

            private void openResult() {
                dismissLoading();
                // 分段完成后跳转到结果页面
                Intent it = new Intent(ArticleSegmentationActivity.this,
                        ArticleSegmentationResultActivity.class);
                // Sent as a Parcelable list under "key", which the result screen reads with the
                // same key.
                it.putParcelableArrayListExtra("key", segments);
                startActivity(it);
            }
        });
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this)
                  .titleBar(getBinding().titleBar.titleBarView)
                  .statusBarDarkFont(true)
                  .keyboardEnable(true)
                  .navigationBarDarkIcon(true)
                  .keyboardMode(16)
                  .init();
        setTitleText("文章内容分段");
        getBinding().inputEditText.setMaxLength(maxLength);
        // Updates the counter on every edit, for example "120/" followed by maxLength.
        getBinding().inputEditText.setOnEditListener(new ChineseNumberEditText.OnEditListener() {
            @Override
            public void onEdit(int length) {
                getBinding().countTextView.setText(length + "/" + maxLength);
            }
        });
        bindClicks();
    }
}
