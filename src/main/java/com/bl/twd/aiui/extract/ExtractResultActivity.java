/*
 * Both buttons read the editor through contentText, which rejects empty text with a toast. Copy
 * leaves the screen open. Use posts the text and then closes this screen.
 */
package com.bl.twd.aiui.extract;

import android.view.View;
import android.widget.EditText;

import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseActivity;
import com.bl.twd.event.RefreshEvent;
import com.bl.twd.manager.ClipboardHelper;
import com.bl.twd.utils.StringUtil;
import com.hwangjr.rxbus.RxBus;

/**
 * 文案提取结果：显示 "content" 中提取出的文案，可修改、复制，或用作创作文案（发出 RxBus
 * "refresh" 的 "textChange"，content 为文案，提取页随之关闭）。
 */
public class ExtractResultActivity extends BaseActivity {

    private EditText mContentEt;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_extract_result;
    }

    @Override
    protected void initView() {
        setTitleText("提取结果");
        mContentEt = findViewById(R.id.m_content_et);
        // A missing extra gives an empty editor; then either button only shows the toast.
        mContentEt.setText(getIntent().getStringExtra("content"));
        findViewById(R.id.m_copy_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = contentText();
                if (text == null) {
                    return;
                }
                // Copies the edited text, not the original extra.
                ClipboardHelper.getInstance().copy(ExtractResultActivity.this, text);
            }
        });
        findViewById(R.id.m_use_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = contentText();
                if (text == null) {
                    return;
                }
                RefreshEvent event = new RefreshEvent("textChange");
                event.content = text;
                // Posted before finish, so subscribers receive it while this screen is still
                // closing.
                RxBus.get().post("refresh", event);
                finish();
            }
        });
    }

    /**
     * 编辑框中的文案；为空时提示并返回 null。
     */
    private String contentText() {
        String text = mContentEt.getText().toString();
        // Checks the text as the user left it; it is not trimmed.
        if (StringUtil.isEmpty(text)) {
            showToast("文案为空");
            return null;
        }
        return text;
    }
}
