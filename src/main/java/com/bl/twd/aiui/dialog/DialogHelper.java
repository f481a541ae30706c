/*
 * Shows the two dialogs of the rewrite screen. The generation-mode choice reuses
 * ConfirmDialog.showModeDialog without the ratio row. The intensity dialog first builds its label
 * and slider. It then adds them to a ConfirmDialog2 subclass after super.onCreate, because only
 * then can findViewById reach msgLayout. The starting value comes from
 * SPUtils.getRewriteIntensity, and confirm writes the new value under KEY_REWRITE_INTENSITY.
 */
package com.bl.twd.aiui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bl.twd.manager.DataManager;
import com.bl.twd.net.callback.DialogItemClickListener;
import com.bl.twd.net.callback.IntensityListener;
import com.bl.twd.utils.SPUtils;
import com.bl.twd.utils.Utils;

/**
 * Dialogs of the rewrite screen.
 */
public class DialogHelper {

    /**
     * Key under which confirm stores the chosen intensity.
     */
    private static final String KEY_REWRITE_INTENSITY = "rewrite_intensity";

    /**
     * The ways a video can be made; the confirm button hands the chosen index (or -1) to the
     * listener, which closes the dialog itself.
     */
    public static void showGenerateModeDialog(Activity activity, DialogItemClickListener listener) {
        // Null ratios and a null ratio listener drop the ratio row, so only the modes are offered.
        ConfirmDialog.showModeDialog(activity, null, null, DataManager.getInstance().getMaterialSourceOptions(), listener);
    }

    /**
     * A 0 to 100 slider starting at the saved intensity. Confirm saves the value and reports it;
     * cancel reports nothing but onCancel.
     */
    public static void showRewriteIntensityDialog(Activity activity, final IntensityListener listener) {
        int pad = Utils.dip2px(activity, 16);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, 0, pad, 0);
        final TextView valueText = new TextView(activity);
        final SeekBar seekBar = new SeekBar(activity);
        // The range is 0 to 100. The progress is set before the change listener is attached, so
        // the label is filled in by hand on the next lines.
        seekBar.setMax(100);
        int current = SPUtils.getRewriteIntensity();
        // SeekBar clamps a stored value outside 0 to 100 into that range.
        seekBar.setProgress(current);
        valueText.setText("改写强度：" + current);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so the label follows both drags and changes made in code.
                valueText.setText("改写强度：" + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        content.addView(valueText);
        content.addView(seekBar);

        ConfirmDialog2 dialog = new ConfirmDialog2(activity) {
            @Override
            protected void onCreate(android.os.Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                // The slider goes under the (empty) message, inside the message area.
                android.view.ViewGroup msgLayout = findViewById(com.bl.twd.R.id.msgLayout);
                msgLayout.setVisibility(View.VISIBLE);
                // The slider panel is added when onCreate runs, so it sits under the message area
                // that the empty message leaves.
                msgLayout.addView(content);
            }
        };
        dialog.setTitleText("改写强度");
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        dialog.setPositiveButton("确定", 0, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is stored before the listener is told. Cancel writes nothing, so the
                // stored intensity stays as it was.
                SPUtils.put(KEY_REWRITE_INTENSITY, seekBar.getProgress());
                if (listener != null) {
                    listener.onConfirm(seekBar.getProgress());
                }
            }
        });
        dialog.show();
    }
}
