/*
 * Holds DownloadResultCallback, whose default methods chain onComplete to onSuccess(path) to
 * onSuccess(), so an implementer overrides just the level it needs; only onError must be written.
 */
package com.bl.twd.manager;

/**
 * 下载回调
 */
public class DownloadCallbacks {

    /**
     * 下载结果。Downloader 成功时调用 onComplete(url, 文件路径)，默认转给 onSuccess(文件路径)，再转给 onSuccess()；
     * 调用方实现其中需要的一个。回调在主线程。
     */
    public interface DownloadResultCallback {

        default void onComplete(String url, String filepath) {
            onSuccess(filepath);
        }

        default void onSuccess(String path) {
            onSuccess();
        }

        default void onSuccess() {
        }

        void onError(String info);
    }
}
