package com.bl.twd.aiui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;

import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

/**
 * A progress dialog whose text the caller keeps changing (e.g. "上传中:42%"). Setting a message
 * also shows the dialog if it is not showing yet, so callers only set the text as work goes on
 * and dismiss it at the end.
 */
public class LoadingDialog3 {

    private final ZLoadingDialog loadingView;
    private Dialog dialog;

    public LoadingDialog3(Activity activity) {
        this(activity, "加载中...");
    }

    public LoadingDialog3(Activity activity, String message) {
        loadingView = createLoadingView(activity, message);
    }

    /**
     * The spinning clock on a dark panel with the hint under it, which the user cannot close.
     */
    static ZLoadingDialog createLoadingView(Activity activity, String hint) {
        ZLoadingDialog loadingView = new ZLoadingDialog(activity);
        loadingView.setLoadingBuilder(Z_TYPE.CIRCLE_CLOCK)
                .setLoadingColor(Color.parseColor("#3A9FFB"))
                .setHintText(hint)
                .setHintTextSize(16)
                .setHintTextColor(Color.parseColor("#ffffff"))
                .setDurationTime(0.5)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setDialogBackgroundColor(Color.parseColor("#cc111111"));
        return loadingView;
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        loadingView.setCanceledOnTouchOutside(cancel);
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancel);
        }
    }

    public void setMessage(String message) {
        loadingView.setHintText(message);
        showDialog();
    }

    public void setText(String text) {
        setMessage(text);
    }

    public void showMessage(String message) {
        setMessage(message);
    }

    public void updateMessage(String message) {
        setMessage(message);
    }

    public void showDialog() {
        if (!isShowing()) {
            dialog = loadingView.show();
        }
    }

    public void showLoading() {
        showDialog();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        loadingView.dismiss();
        dialog = null;
    }

    public void dismissDialog() {
        dismiss();
    }

    public void dismissLoading() {
        dismiss();
    }
}
