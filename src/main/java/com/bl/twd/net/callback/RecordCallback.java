package com.bl.twd.net.callback;

/**
 * Result of a speech-to-text job: a code and the text (or message). Each form passes on to the
 * next, so a call to onRecordResult reaches whichever one a screen overrides.
 */
public interface RecordCallback {

    default void onRecordResult(int code, String result) {
        onRecord(code, result);
    }

    default void onRecord(int code, String result) {
        onResult(code, result);
    }

    default void onResult(int code, String result) {
    }
}
