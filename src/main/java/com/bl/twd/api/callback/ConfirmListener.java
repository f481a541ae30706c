/*
 * Single-method callback with no arguments and no result, so it can be supplied as a lambda.
 */
package com.bl.twd.api.callback;

public interface ConfirmListener {

    void onConfirm();
}
