package com.bl.twd.oss;

public interface UploadCallback {

    /**
     * @param progress 已上传的比例 0~1，在上传线程回调
     */
    void onProgress(float progress);

    /**
     * 主线程回调。成功时 msg 为文件的 objectKey，失败时为错误描述。
     */
    void onUploadFinish(boolean success, String msg, String url);
}
