/*
 * Reads an image file fully into memory, Base64-encodes it and sends it as the "image" parameter
 * of a request through HttpClient. The response body, a request failure message and a local read
 * error all reach the same onResult, so the callback gets only a string and must tell the cases
 * apart by its content.
 */
package com.bl.twd.camera;

import android.app.Activity;
import android.util.Base64;

import com.bl.twd.net.HttpClient;
import com.bl.twd.net.callback.ApiCallback;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片文字识别：把图片（Base64）发给服务器（1104），回复为
 * {"words_result":[{"words":"…"}],"words_result_num":n} 原样交给回调；失败时交给回调的是错误信息。
 */
public class CameraHelper {

    private static final String CODE_OCR = "1104";

    public interface ResultCallback {
        void onResult(String jsonString);
    }

    public static void recognize(Activity activity, String imagePath, final ResultCallback callback) {
        String image;
        try {
            // NO_WRAP keeps the encoded text on one line instead of inserting line breaks.
            image = Base64.encodeToString(readAll(imagePath), Base64.NO_WRAP);
        } catch (IOException e) {
            // No request is sent when the file can't be read, and String.valueOf turns a null
            // message into "null", so onResult never gets null from this path.
            callback.onResult(String.valueOf(e.getMessage()));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("image", image);
        HttpClient.request(activity, CODE_OCR, params, new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                callback.onResult(response);
            }

            @Override
            public void onFailed(String msg) {
                callback.onResult(msg);
            }
        });
    }

    private static byte[] readAll(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 only at end of file; a 20000-byte file is copied in passes of 8192,
            // 8192 and 3616 bytes.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
