package com.bl.twd.net.callback;

/**
 * The save button of a preview. onConfirm passes on to onSaveClick.
 */
public interface PreviewActionCallback {

    default void onConfirm() {
        onSaveClick();
    }

    default void onSaveClick() {
    }
}
