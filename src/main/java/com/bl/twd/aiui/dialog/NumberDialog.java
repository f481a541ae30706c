/*
 * Each call to show builds a new AlertDialog around a new EditText. Confirm passes the trimmed
 * text to the listener; cancel calls nothing.
 */
package com.bl.twd.aiui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

/**
 * Asks for the article's word count. The listener gets the number as typed; an empty text means
 * no preference.
 */
public class NumberDialog {

    private final Activity activity;
    private OnSelectListener onSelectListener;

    public NumberDialog(Activity activity) {
        this.activity = activity;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void show() {
        final EditText input = new EditText(activity);
        // Only asks for a numeric keyboard. The text is not parsed here, so the listener may get
        // an empty string or digits of any length.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setHint("请输入文章字数");
        new AlertDialog.Builder(activity)
                .setTitle("文章字数")
                .setView(input)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onSelectListener != null) {
                            // Read at click time, so it is whatever the user typed before
                            // confirming.
                            onSelectListener.onSelect(input.getText().toString().trim());
                        }
                    }
                })
                .show();
    }

    public interface OnSelectListener {

        void onSelect(String text);
    }
}
