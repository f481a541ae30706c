package com.bl.twd.aiui.dialog;

import android.app.Activity;
import android.view.View;

/**
 * Title, message and two buttons. Built on ConfirmDialog2, so it shares the confirm layout; the
 * listener is told which button closed the dialog.
 */
public class TipDialog {

    private final ConfirmDialog2 dialog;
    private TipListener listener;

    public TipDialog(Activity activity, String title, String message, String confirmText, String cancelText) {
        dialog = new ConfirmDialog2(activity);
        dialog.setTitleText(title);
        dialog.setMessage(message);
        dialog.setNegativeButton(cancelText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        dialog.setPositiveButton(confirmText, 0, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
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
    public interface ClickListener {

        void onConfirm();

        void onCancel();
    }
}
