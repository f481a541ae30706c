package com.bl.twd.aiui.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.zyao89.view.zloading.ZLoadingDialog;

/**
 * The loading dialog of the base screens: a ZLoadingDialog that the user cannot close. Its hint is
 * a plain "加载中..." or, once a progress is set, the percentage.
 */
public class LoadingDialog2 {

    private final ZLoadingDialog loadingView;
    private Dialog dialog;

    public LoadingDialog2(Activity activity) {
        loadingView = LoadingDialog3.createLoadingView(activity, "加载中...");
    }

    /**
     * 0 is the plain loading hint. Other types keep the hint as it is.
     */
    public void setLoadingType(int type) {
        if (type == 0) {
            loadingView.setHintText("加载中...");
        }
    }

    public void setProgress(int progress) {
        loadingView.setHintText("加载中" + progress + "%");
    }

    public void show() {
        if (dialog == null || !dialog.isShowing()) {
            dialog = loadingView.show();
        }
    }

    public void dismiss() {
        loadingView.dismiss();
        dialog = null;
    }
}
