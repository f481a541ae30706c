/*
 * Builds a bottom sheet in the Builder constructor: a title, one horizontal row of radio buttons
 * for FRAME_RATES, and a gray music line below it. Taps read the listener field when they happen,
 * so setListener works after construction. setMusicText fills the music line. The sheet closes on
 * Back or on a tap outside it.
 */
package com.bl.twd.aiui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bl.twd.utils.Utils;

/**
 * A bottom sheet with the frame rate of the made video and a line naming the background music.
 * Each pick goes to the listener at once.
 */
public class FrameRateDialog {

    /**
     * The rates offered, in fps, in display order. 25 starts checked.
     */
    private static final int[] FRAME_RATES = {24, 25, 30, 60};

    public interface FrameRateListener {

        void onFrameRateChanged(int frameRate);
    }

    public static class Builder extends CommonDialog.CommonDialogBuilder<Builder> {

        private final TextView musicText;
        private FrameRateListener listener;

        public Builder(Activity activity) {
            super(activity);
            int pad = Utils.dip2px(activity, 16);
            LinearLayout root = CommonDialog.newPanel(activity, pad);

            addTitle(root, "帧率");

            RadioGroup group = new RadioGroup(activity);
            group.setOrientation(RadioGroup.HORIZONTAL);
            for (final int rate : FRAME_RATES) {
                RadioButton button = new RadioButton(activity);
                button.setId(View.generateViewId());
                button.setText(rate + "fps");
                // Checking 25 at the start does not call the listener; only taps report a rate.
                button.setChecked(rate == 25);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The field is read at tap time, so a listener set later still hears
                            // taps. With no listener the pick is dropped.
                            listener.onFrameRateChanged(rate);
                        }
                    }
                });
                group.addView(button);
            }
            root.addView(group);

            musicText = new TextView(activity);
            musicText.setTextColor(Color.GRAY);
            musicText.setPadding(0, pad / 2, 0, 0);
            root.addView(musicText);

            setBottomSheet(root);
            setCancelable(true);
            setCanceledOnTouchOutside(true);
        }

        public void setMusicText(String text) {
            // For example, "轻快" shows "背景音乐：轻快". Until this is called the line stays empty.
            musicText.setText("背景音乐：" + text);
        }

        public void setListener(FrameRateListener listener) {
            this.listener = listener;
        }
    }
}
