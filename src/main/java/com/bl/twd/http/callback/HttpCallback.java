package com.bl.twd.http.callback;

import java.util.List;

/**
 * Reply of an ApiClient call. A failure with a code and message, or with flagged sensitive words,
 * goes to onFailed unless the callback handles it itself.
 */
public interface HttpCallback {

    void onSuccess(String responseString);

    default void onFailed(String message) {
    }

    default void onFailure(String errCode, String errMsg) {
        onFailed(errMsg);
    }

    default void onSensitiveWords(String reason, List<String> sensitiveWordList) {
        onFailed(reason);
    }
}
