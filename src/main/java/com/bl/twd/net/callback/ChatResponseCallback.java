package com.bl.twd.net.callback;

import java.util.List;

import okhttp3.sse.EventSource;

/**
 * Events of a streamed chat reply. The stream reports onMessage for each chunk, onClosed at the end
 * and onFailed on an error; these pass on to onEvent, onComplete and onFailure, which screens
 * override.
 */
public interface ChatResponseCallback {

    default void onMessage(EventSource source, String content, String id, String data) {
        onEvent(source, content, id, data);
    }

    default void onEvent(EventSource source, String content, String id, String data) {
    }

    default void onClosed() {
        onComplete();
    }

    default void onFinished() {
        onComplete();
    }

    default void onComplete() {
    }

    default void onFailed() {
        onFailure();
    }

    default void onFailure() {
    }

    /**
     * The input held words the server refuses.
     */
    default void onIllegalMessage(String code, List<String> words, String message) {
    }
}
