/*
 * Reports a yes-or-no answer from a confirmation as a single boolean.
 */
package com.bl.twd.net.callback;

public interface OnConfirmListener {

    void onConfirm(boolean isOk);
}
