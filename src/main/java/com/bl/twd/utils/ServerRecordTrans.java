/*
 * Converts the speech in a media file to text through request code 1043 and reports every outcome
 * to a RecordCallback as a result code plus a string. A remote path goes straight to recognition.
 * A local path is first uploaded with OssShanghaiUploader under a random UUID name, and the URL it
 * returns is then recognized. The activity and callback are fixed at construction and shared by
 * both steps, so every conversion started on one instance is answered through the same callback.
 */
package com.bl.twd.utils;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bl.twd.net.HttpClient;
import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.net.callback.RecordCallback;
import com.bl.twd.oss.OssShanghaiUploader;
import com.bl.twd.oss.UploadCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 视频语音转文字（请求码 1043）。本地文件先上传，再按地址识别。
 * 回调码：2 识别出的文字，3 识别失败（消息），4 上传失败（消息）。
 */
public class ServerRecordTrans {

    /**
     * Result codes passed to RecordCallback.onRecordResult; only CODE_TEXT carries recognized
     * text, and the other two carry an error message.
     */
    public static final int CODE_TEXT = 2;
    public static final int CODE_FAILED = 3;
    public static final int CODE_UPLOAD_FAILED = 4;

    private static final String CODE_RECORD_TRANS = "1043";

    private final Activity activity;
    private final RecordCallback callback;

    public ServerRecordTrans(Activity activity, RecordCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * @param isLocal path 是否为本地文件
     */
    public void startRecordTrans(String path, boolean isLocal) {
        // Remote paths skip the upload and are used directly as the recognition URL.
        if (!isLocal) {
            recognize(path);
            return;
        }
        // When no extension is found, the file is uploaded with "mp4" as its extension.
        String ext = FileUtil.getExtensionName(path);
        // A fresh UUID per call gives every upload a distinct name, even for files that share a
        // name.
        OssShanghaiUploader.getInstance().upload(path, "record", UUID.randomUUID().toString(),
                StringUtil.isEmpty(ext) ? "mp4" : ext, null, new UploadCallback() {
                    @Override
                    public void onProgress(float progress) {
                    }

                    @Override
                    public void onUploadFinish(boolean success, String msg, String url) {
                        if (success) {
                            // Recognition only starts after a successful upload, using the URL
                            // returned by the uploader.
                            recognize(url);
                        } else {
                            // Upload failures keep the uploader's message, prefixed with a fixed
                            // label.
                            callback.onRecordResult(CODE_UPLOAD_FAILED, "上传失败:" + msg);
                        }
                    }
                });
    }

    /**
     * Posts the URL for recognition; code 200 gives CODE_TEXT with data.text, and any other code
     * gives CODE_FAILED with the server message.
     */
    private void recognize(String url) {
        Map<String, Object> params = new HashMap<>();
        params.put("url", url);
        HttpClient.request(activity, CODE_RECORD_TRANS, params, new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = JSON.parseObject(response);
                    if (json.getIntValue("code") == 200) {
                        JSONObject data = json.getJSONObject("data");
                        // A missing data object or text field becomes an empty string, so
                        // CODE_TEXT never carries null.
                        String text = data == null ? "" : data.getString("text");
                        callback.onRecordResult(CODE_TEXT, text == null ? "" : text);
                    } else {
                        callback.onRecordResult(CODE_FAILED, json.getString("message"));
                    }
                } catch (Exception e) {
                    // Any parse or read error is reported as a generic recognition failure.
                    callback.onRecordResult(CODE_FAILED, "识别失败");
                }
            }

            @Override
            public void onFailed(String msg) {
                // Network failures from HttpClient use the same CODE_FAILED as a server rejection,
                // with the client's message.
                callback.onRecordResult(CODE_FAILED, msg);
            }
        });
    }
}
