package com.bl.twd.aiui.dialog;

/**
 * Callbacks of the dialogs shown through DialogUtils.
 */
public class DialogCallbacks {

    public interface ConfirmListener extends ConfirmCallback.DialogCallback {
    }
}
