/*
 * Lazily created singleton that downloads with one OkHttp client (60 s connect, 180 s read) on a
 * single background thread, so jobs run one at a time in the order queued. Each public method
 * queues one job that calls save for each file and then posts either success or onError to the
 * main thread through the handler. A job stops at its first failing file and reports only that
 * error.
 */
package com.bl.twd.manager;

import android.os.Handler;
import android.os.Looper;

import com.bl.twd.network.bean.DBWorkInfo;
import com.bl.twd.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载文件：download(url, 目录, 文件名) 保存到 目录 + 文件名（文件名没有扩展名时加上地址的扩展名）；作品的图片和配音按作品的保存路径下载。
 */
public class Downloader {

    private static volatile Downloader instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Single thread: a large download delays every job queued after it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(180, TimeUnit.SECONDS)
            .build();

    private Downloader() {
    }

    public static Downloader getInstance() {
        if (instance == null) {
            synchronized (Downloader.class) {
                if (instance == null) {
                    instance = new Downloader();
                }
            }
        }
        return instance;
    }

    public void download(String url, String dir, String name, DownloadCallbacks.DownloadResultCallback callback) {
        // A name without an extension gets the url's: "12_sea" + ".mp4". A name with one is kept.
        String path = FileUtil.getExtensionName(name).isEmpty()
                ? dir + name + "." + FileUtil.getExtensionNameFromUrl(url) : dir + name;
        // The path is fixed on the caller's thread; success calls onComplete, which by default
        // reaches onSuccess(path).
        executor.execute(() -> {
            try {
                save(url, path);
                handler.post(() -> callback.onComplete(url, path));
            } catch (Exception e) {
                e.printStackTrace();
                handler.post(() -> callback.onError(e.getMessage()));
            }
        });
    }

    /**
     * 下载作品的全部图片到 getSaveImagePath()，按序号命名，成功时回调该目录
     */
    public void downloadImages(DBWorkInfo workInfo, DownloadCallbacks.DownloadResultCallback callback) {
        executor.execute(() -> {
            try {
                String dir = workInfo.getSaveImagePath();
                List<String> images = workInfo.getImages();
                // Files are named by position with three digits: the third image with a .jpg
                // address becomes 002.jpg, one with no extension 002.png. Images saved before a
                // failure stay on disk.
                for (int i = 0; i < images.size(); i++) {
                    String url = images.get(i);
                    String ext = extension(url, "png");
                    save(url, new File(dir, String.format("%03d.%s", i, ext)).getAbsolutePath());
                }
                // Passes the directory, not a file, to onSuccess.
                handler.post(() -> callback.onSuccess(dir));
            } catch (Exception e) {
                e.printStackTrace();
                handler.post(() -> callback.onError(e.getMessage()));
            }
        });
    }

    /**
     * 下载作品的配音 mp3Url 和字幕 srtUrl，成功时回调配音文件路径
     */
    public void downloadTts(DBWorkInfo workInfo, DownloadCallbacks.DownloadResultCallback callback) {
        executor.execute(() -> {
            try {
                String mp3Path = workInfo.getSaveTtsMp3Path();
                save(workInfo.mp3Url, mp3Path);
                // The subtitle is optional: a null or empty srtUrl skips it, and a failed mp3
                // download skips it too because save throws first.
                if (workInfo.srtUrl != null && workInfo.srtUrl.length() > 0) {
                    save(workInfo.srtUrl, workInfo.getSaveTtsSrtPath());
                }
                handler.post(() -> callback.onSuccess(mp3Path));
            } catch (Exception e) {
                e.printStackTrace();
                handler.post(() -> callback.onError(e.getMessage()));
            }
        });
    }

    /**
     * Blocking, run on the executor thread. A non-2xx status or missing body throws IOException
     * carrying the status code. Missing parent directories are created, an existing file is
     * overwritten, and the body is copied in 8 KB chunks; both try-with-resources blocks close the
     * streams and the response even on error.
     */
    private void save(String url, String path) throws IOException {
        Request request = new Request.Builder().url(url).build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("下载失败 " + response.code());
            }
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
        }
    }

    /**
     * Extension after the last dot of the path part, ignoring any query. Examples: "/a/b.jpg?x=1"
     * gives "jpg"; "/a.b/c" gives def since the dot is before the last slash; "/a/b." gives def
     * since nothing follows the dot.
     */
    private static String extension(String url, String def) {
        String path = url;
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        return dot > slash && dot < path.length() - 1 ? path.substring(dot + 1) : def;
    }
}
