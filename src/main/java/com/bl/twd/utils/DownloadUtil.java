/*
 * Downloads a URL into a file with one shared OkHttp client, streaming the body to disk in 8 KB
 * chunks. Progress and results go to OnDownloadListener on OkHttp's worker thread, so UI code must
 * switch threads itself. A listener gets either onDownloadFailed or, once the body is saved,
 * onDownloadSuccess, with onDownloading calls in between when the size is known.
 */
package com.bl.twd.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件下载：把 url 保存为 destDir/fileName，回调在下载线程。
 */
public class DownloadUtil {

    private static DownloadUtil downloadUtil;

    private final OkHttpClient okHttpClient;

    private DownloadUtil() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(180, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    public void download(URL url, String destDir, String fileName, OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                // A non-2xx status or a missing body ends as a failure carrying the HTTP code,
                // e.g. 404, after the response is closed.
                if (!response.isSuccessful() || body == null) {
                    response.close();
                    listener.onDownloadFailed(new IOException("下载失败: " + response.code()));
                    return;
                }
                File dir = new File(destDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(dir, fileName);
                long total = body.contentLength();
                long sum = 0;
                byte[] buf = new byte[8192];
                int len;
                // FileOutputStream replaces any existing file of that name.
                try (InputStream is = body.byteStream(); OutputStream fos = new FileOutputStream(file)) {
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // contentLength is -1 when the server sends no length, so progress is
                        // skipped rather than divided by it; the math is done in long so large
                        // files don't overflow: 500,000 of 2,000,000 bytes gives 25.
                        if (total > 0) {
                            listener.onDownloading((int) (sum * 100 / total));
                        }
                    }
                    fos.flush();
                } catch (IOException e) {
                    listener.onDownloadFailed(e);
                    return;
                } finally {
                    // Closed in finally so the connection is freed on both success and failure;
                    // success is reported only after this.
                    response.close();
                }
                listener.onDownloadSuccess(file);
            }
        });
    }

    public interface OnDownloadListener {

        void onDownloadSuccess(File file);

        /**
         * @param progress 下载进度 0-100
         */
        void onDownloading(int progress);

        void onDownloadFailed(Exception e);
    }
}
