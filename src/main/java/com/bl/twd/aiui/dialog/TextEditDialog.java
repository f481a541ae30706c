/*
 * All views are built in the Builder constructor: a done label, a text field and three sliders.
 * The panel is then handed to setBottomSheet of CommonDialog.CommonDialogBuilder. Every callback
 * reads the listener field when it fires, so setListener can be called after construction. Events
 * that fire before then are dropped.
 */
package com.bl.twd.aiui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bl.twd.utils.Utils;

/**
 * A bottom sheet that edits a text and its font size, letter spacing and line spacing. Every
 * change goes to the listener at once; the close button hides the sheet.
 */
public class TextEditDialog {

    public interface OnTextEditListener {

        void onTextChanged(String text);

        void onFontSizeChanged(int progress);

        void onFontIntervalChanged(int progress);

        void onLineIntervalChanged(int progress);
    }

    public static class Builder extends CommonDialog.CommonDialogBuilder<Builder> {

        /**
         * Null until setListener; each callback checks it before calling.
         */
        private OnTextEditListener listener;

        public Builder(Activity activity) {
            super(activity);
            // A 16 dp padding converted to pixels for this screen.
            int pad = Utils.dip2px(activity, 16);
            LinearLayout root = CommonDialog.newPanel(activity, pad);

            TextView close = new TextView(activity);
            close.setText("完成");
            close.setGravity(Gravity.END);
            close.setTextColor(Color.BLACK);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the sheet through the builder's dismiss; values already sent to the
                    // listener stay applied.
                    dismiss();
                }
            });
            root.addView(close);

            EditText input = new EditText(activity);
            input.setHint("请输入文字");
            input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (listener != null) {
                        // Sends the whole current text after each edit, not just the changed part.
                        listener.onTextChanged(s.toString());
                    }
                }
            });
            root.addView(input);

            addSlider(activity, root, "字号", 0);
            addSlider(activity, root, "字间距", 1);
            addSlider(activity, root, "行间距", 2);

            setBottomSheet(root);
        }

        /**
         * kind selects the callback: 0 for font size, 1 for letter spacing, any other value for
         * line spacing.
         */
        private void addSlider(Activity activity, LinearLayout root, final String name, final int kind) {
            final TextView label = new TextView(activity);
            label.setText(name);
            label.setTextColor(Color.BLACK);
            root.addView(label);
            SeekBar seekBar = new SeekBar(activity);
            // Progress runs from 0 to 100 and starts at 0; the listener gets the raw value.
            seekBar.setMax(100);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The label is updated before the checks, so it tracks every change, for
                    // example "字号：40", even without a listener.
                    label.setText(name + "：" + progress);
                    // Changes that do not come from the user are skipped, so setting progress in
                    // code is not echoed to the listener.
                    if (listener == null || !fromUser) {
                        return;
                    }
                    if (kind == 0) {
                        listener.onFontSizeChanged(progress);
                    } else if (kind == 1) {
                        listener.onFontIntervalChanged(progress);
                    } else {
                        listener.onLineIntervalChanged(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            root.addView(seekBar);
        }

        /**
         * Returns the builder so calls can be chained.
         */
        public Builder setListener(OnTextEditListener listener) {
            this.listener = listener;
            return this;
        }
    }
}
