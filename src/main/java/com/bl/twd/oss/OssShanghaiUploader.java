/*
 * Uploads a local file to the app's upload endpoint as a raw byte POST, reporting progress while
 * bytes are written and the final result on the main thread. getInstance hands out one shared
 * uploader whose OkHttp client is reused by every upload, and upload simply forwards to
 * uploadFile. uploadFile checks the file, builds the query URL and enqueues a request whose body
 * is a FileBody. OkHttp's threads then run FileBody.writeTo for progress and the response
 * callback, and results are reported through finish, which posts onUploadFinish to the main
 * looper.
 */
package com.bl.twd.oss;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.bl.twd.net.ApiUrls;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * 文件上传：把本地文件以原始字节 POST 到 ApiUrls.uploadUrl?folder=<目录>&name=<uuid>.<扩展名>，
 * 回复 {code, message, data:{objectKey, url}}。
 */
public class OssShanghaiUploader {

    /**
     * Double-checked locking: volatile makes the fully built uploader visible to threads that read
     * it outside the lock.
     */
    private static volatile OssShanghaiUploader instance;

    /**
     * Bound to the main looper, so finish delivers results on the UI thread whichever thread
     * produced them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Long read and write timeouts leave room for large files on slow links; a write stalled
     * beyond 180 s fails the call through onFailure.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(180, TimeUnit.SECONDS)
            .writeTimeout(180, TimeUnit.SECONDS)
            .build();

    private OssShanghaiUploader() {
    }

    public static OssShanghaiUploader getInstance() {
        if (instance == null) {
            synchronized (OssShanghaiUploader.class) {
                if (instance == null) {
                    instance = new OssShanghaiUploader();
                }
            }
        }
        return instance;
    }

    public void upload(String localPath, String folder, String uuid, String ext, Object extra, UploadCallback callback) {
        uploadFile(localPath, folder, uuid, ext, extra, callback);
    }

    /**
     * The path must name an existing regular file; a missing path or a directory ends at once with
     * success false and no request sent.
     */
    public void uploadFile(String localPath, String folder, String uuid, String ext, Object extra, UploadCallback callback) {
        File file = new File(localPath);
        if (!file.isFile()) {
            finish(callback, false, "文件不存在", null);
            return;
        }
        // The stored name is uuid plus extension, e.g. uuid "a1b2" and ext "mp4" give "a1b2.mp4";
        // folder and name are both URL-encoded so spaces or non-ASCII characters survive the query
        // string.
        String name = uuid + "." + ext;
        String url;
        try {
            url = ApiUrls.uploadUrl + "?folder=" + URLEncoder.encode(folder, "UTF-8") + "&name=" + URLEncoder.encode(name, "UTF-8");
        } catch (Exception e) {
            // A null folder makes URLEncoder throw and lands here; the message passed on is the
            // exception's own and may be null.
            finish(callback, false, e.getMessage(), null);
            return;
        }
        Request request = new Request.Builder()
                .url(url)
                .post(new FileBody(file, callback))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(callback, false, e.getMessage(), null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read in full and the response closed before parsing, so the
                // connection is released whatever parsing does.
                String body = response.body() != null ? response.body().string() : "";
                response.close();
                try {
                    JSONObject json = JSONObject.parseObject(body);
                    // Success needs both an HTTP 2xx status and a JSON code of 200; an empty or
                    // malformed body fails here and falls to the catch with the generic failure
                    // text.
                    if (response.isSuccessful() && json.getIntValue("code") == 200) {
                        JSONObject data = json.getJSONObject("data");
                        // On success msg carries the object key and url the file's address, as
                        // UploadCallback expects; a missing data object also falls to the catch.
                        finish(callback, true, data.getString("objectKey"), data.getString("url"));
                    } else {
                        finish(callback, false, json.getString("message"), null);
                    }
                } catch (Exception e) {
                    finish(callback, false, "上传失败", null);
                }
            }
        });
    }

    private void finish(UploadCallback callback, boolean success, String msg, String url) {
        // Posting to the main handler is what makes onUploadFinish a main-thread callback even
        // though most calls to finish come from OkHttp threads.
        handler.post(() -> callback.onUploadFinish(success, msg, url));
    }

    /**
     * 文件请求体，写出时回调进度
     */
    private static class FileBody extends RequestBody {

        private final File file;

        private final UploadCallback callback;

        FileBody(File file, UploadCallback callback) {
            this.file = file;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse("application/octet-stream");
        }

        @Override
        public long contentLength() {
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long total = file.length();
            long written = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = new FileInputStream(file)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    sink.write(buffer, 0, n);
                    written += n;
                    // Called after each chunk on the thread writing the request: a 20,000-byte
                    // file gives 8192/20000 ≈ 0.41, then 0.82, then 1.0. An empty file reads -1 at
                    // once, so no progress is reported; the zero check only guards the division.
                    callback.onProgress(total == 0 ? 1f : (float) written / total);
                }
            }
        }
    }
}
