/*
 * Lets the user edit a block of text with a live character counter and hands it back to the
 * caller: a non-empty text is returned with RESULT_OK under the "key" extra, then the screen
 * finishes. The starting text comes from the "key" intent extra. While the screen is open,
 * "refresh" events of type "textChange" replace the input. The two extract buttons open
 * ExtractCopyActivity with position 0 or 1, and the RxBus registration made in initView is removed
 * in onDestroy.
 */
package com.bl.twd.aiui.activity.tools;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;

import com.bl.twd.binding.ActivityEditeTextBinding;
import com.bl.twd.aiui.activity.BaseVBActivity;
import com.bl.twd.aiui.extract.ExtractCopyActivity;
import com.bl.twd.event.RefreshEvent;
import com.bl.twd.manager.AppConfig;
import com.bl.twd.utils.StringUtil;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

public class EditeTextActivity extends BaseVBActivity<ActivityEditeTextBinding> {
    private String inputText;
    /**
     * Set at construction and read again in initView, so the limit used is the config value
     * current when the view is built.
     */
    int maxLength = AppConfig.getInstance().getMaxTextLength();

    private void clearText(View view) {
        getBinding().inputEdit.setText("");
    }


    private void onConfirmClick(View view) {
        String text = getBinding().inputEdit.getText().toString();
        // Empty text shows a toast and returns, so no result is set and the screen stays open.
        if (StringUtil.isEmpty(text)) {
            showToast("请输入文案");
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("key", text);
        setResult(RESULT_OK, intent);
        finish();
    }


    private void bindListeners() {
        getBinding().delText.setOnClickListener(this::clearText);
        getBinding().confirmText.setOnClickListener((this::onConfirmClick));
        // LengthFilter cuts typed and pasted text to maxLength chars once it is installed here.
        getBinding().inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        getBinding().inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputed on every change, so "n/max" follows edits, clears and text arriving
                // through onRefresh.
                int charCount = getBinding().inputEdit.getText().toString().length();
                getBinding().textNumText.setText(charCount + "/" + maxLength);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        getBinding().firstExtractButton.setOnClickListener(this::onFirstExtractClick);
        getBinding().secondExtractButton.setOnClickListener(this::onSecondExtractClick);

    }

    private void onFirstExtractClick(View view) {
        openExtractCopy(0);
    }

    private void onSecondExtractClick(View view) {
        openExtractCopy(1);
    }

    /**
     * The position is sent as an int under "key", the same key name this class reads as a String
     * from its own intent.
     */
    private void openExtractCopy(int randomPosition) {
        Intent intent = new Intent(this, ExtractCopyActivity.class);
        intent.putExtra("key", randomPosition);
        startActivity(intent);
    }

    @Override
    protected void initView() {
        applyImmersionBar(getBinding().includeTitle.titleBarLayout);

        RxBus.get().register(this);

        inputText = getIntent().getStringExtra("key");
        getBinding().includeTitle.titleText.setText("编辑文案");

        maxLength = AppConfig.getInstance().getMaxTextLength();
        if (StringUtil.isNotEmpty(inputText)) {
            getBinding().inputEdit.setText(inputText);
            // The counter is set by hand because the text watcher is only attached later, in
            // bindListeners.
            getBinding().textNumText.setText(inputText.length() + "/" + maxLength);
        }

        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent event) {
        // Only "textChange" is handled; its content replaces the input, and the watcher then
        // updates the counter.
        if (event.type.equals("textChange")) {
            getBinding().inputEdit.setText(event.getContent());
        }
    }
}
