package com.bl.twd.aiui.dialog;

/**
 * Callbacks of the confirm dialogs in this package.
 */
public interface ConfirmCallback {

    /**
     * The two buttons of a confirm dialog. Each runs after the dialog has closed.
     */
    interface DialogCallback {

        void onConfirm();

        void onCancel();
    }
}
