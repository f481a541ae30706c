package com.bl.twd.ffmpeg.callback;

/**
 * Outcome of one ffmpeg task: the task's action id and the output path, or the error.
 */
public interface ConvertCallback {

    void onSuccess(int action, String outputPath);

    default void onError(int action, String error) {
    }
}
