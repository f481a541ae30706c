/*
 * Uploads a local image file through OssShanghaiUploader and reports the resulting url or the
 * failure message to an ApiCallback.
 */
package com.bl.twd.manager;

import android.app.Activity;

import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.oss.OssShanghaiUploader;
import com.bl.twd.oss.UploadCallback;

/**
 * 图片上传，成功时 onSuccess 收到图片地址
 */
public class ImageUploader {

    private static volatile ImageUploader instance;

    private ImageUploader() {
    }

    public static ImageUploader getInstance(Activity activity) {
        if (instance == null) {
            synchronized (ImageUploader.class) {
                if (instance == null) {
                    instance = new ImageUploader();
                }
            }
        }
        return instance;
    }

    public void upload(Activity activity, String path, String uuid, ApiCallback callback) {
        // The extension is whatever follows the last '.', so "img/a.jpg" gives "jpg"; a path with
        // no '.' falls back to "png".
        int dot = path.lastIndexOf('.');
        String ext = dot >= 0 ? path.substring(dot + 1) : "png";
        // Progress updates are dropped and only the finish result is forwarded: success goes to
        // onSuccess(url), failure to onFailed(msg).
        OssShanghaiUploader.getInstance().uploadFile(path, "ai_draw", uuid, ext, null, new UploadCallback() {
            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onUploadFinish(boolean success, String msg, String url) {
                if (success) {
                    callback.onSuccess(url);
                } else {
                    callback.onFailed(msg);
                }
            }
        });
    }
}
