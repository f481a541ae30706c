/*
 * Result of an intensity picker: either a confirmed integer value, or a cancellation with no
 * value.
 */
package com.bl.twd.net.callback;

public interface IntensityListener {

    void onConfirm(int intensity);

    void onCancel();
}
