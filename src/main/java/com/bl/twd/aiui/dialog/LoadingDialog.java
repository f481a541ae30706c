/*
 * Wraps a ZLoadingDialog as a loading overlay with a spinner and hint text that the user cannot
 * dismiss by tapping outside or pressing back. show and dismiss delegate to it. updateProgress
 * rewrites the hint on the UI thread through runOnUiThread, so the context passed in must be an
 * Activity.
 */
package com.bl.twd.aiui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

public class LoadingDialog {
    private Dialog dialog;
    private Context context;
    private LoadingListener listener;
    private ZLoadingDialog loadingView;

    public LoadingDialog(Context context, String message, LoadingListener listener) {
        this.context = context;
        this.listener = listener;
        loadingView = new ZLoadingDialog(context);
        // Configures a blue circle-clock spinner, 16sp hint text and a dark translucent
        // background.
        loadingView.setLoadingBuilder(Z_TYPE.CIRCLE_CLOCK)
                .setLoadingColor(Color.parseColor("#3A9FFB")) // 指定颜色
                .setHintText(message) // 文字
                .setHintTextSize(16) // 文字大小SP
                .setDurationTime(0.5)
                .setCancelable(false)
                .setDialogBackgroundColor(Color.parseColor("#cc111111"))
                .setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The overlay is closed before onCancel runs, so the listener sees it
                        // already dismissed.
                        LoadingDialog.this.dismiss();
                        if (LoadingDialog.this.listener != null) {
                            listener.onCancel();
                        }
                    }
                });
        // Both outside touches and the back key are disabled, so only code or the cancel click can
        // close the overlay.
        loadingView.setCanceledOnTouchOutside(false);
        loadingView.setCancelable(false);
        loadingView.setHintTextColor(Color.parseColor("#ffffff"));
    }

    /**
     * A background thread waits 1.5 s, then posts progress 0 through 100 every 65 ms, about 6.6 s
     * in total. An interrupt stops the loop and prints the stack trace.
     */
    private void startProgressSimulation() {
        Runnable progressRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1500);
                    for (int progress = 0; progress <= 100; progress++) {
                        Thread.sleep(65);
                        updateProgress(progress);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        new Thread(progressRunnable).start();
    }

    public void dismiss() {
        loadingView.dismiss();
    }

    public void notifyUiRefresh() {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public void setMessage(String message) {
        loadingView.setHintText(message);
    }

    /**
     * Hint changes must run on the UI thread, so the update is posted through the Activity. A
     * progress of 42 shows "处理中42%", and 99 or more shows the finishing text instead.
     */
    public void updateProgress(final int progress) {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progress < 99) {
                    loadingView.setHintText("处理中" + progress + "%");
                } else {
                    loadingView.setHintText("即将完成。。。");
                }
            }
        });
    }

    public void show() {
        loadingView.show();
    }

    public interface LoadingListener {

        void onDismiss();
        void onCancel();
    }

}
