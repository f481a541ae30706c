package com.bl.twd.aiui.dialog;

import android.app.Activity;

/**
 * Title, message and two buttons. Built on ConfirmDialog2, so it shares the confirm layout; the
 * listener is told which button closed the dialog.
 */
public class TipDialog {

    private final ConfirmDialog2 dialog;
    private TipListener listener;

    public TipDialog(Activity activity, String title, String message, String confirmText, String cancelText) {
        dialog = ConfirmDialog.twoButtons(activity, title, message, confirmText, cancelText, new ConfirmCallback.DialogCallback() {
            @Override
            public void onConfirm() {
                if (listener != null) {
                    listener.onConfirm();
                }
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    public void setListener(TipListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface TipListener {

        void onConfirm();

        void onCancel();
    }

    /**
     * The same two buttons, for callers that pass the listener straight to ConfirmDialog.show.
     */
    public interface ClickListener extends ConfirmCallback.DialogCallback {
    }
}
