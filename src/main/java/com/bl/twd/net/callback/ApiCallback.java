package com.bl.twd.net.callback;

import java.util.List;

/**
 * Reply of a numbered back-end call: the raw response string on success, or the failure. A
 * failure with a code and a message, or with the sensitive words the server flagged, goes to the
 * one-argument form unless the callback handles it itself.
 */
public interface ApiCallback {

    void onSuccess(String response);

    default void onFailed(String msg) {
    }

    default void onFailed(String code, String msg) {
        onFailed(msg);
    }

    default void onFailed(String code, List<String> words) {
        onFailed(code);
    }
}
