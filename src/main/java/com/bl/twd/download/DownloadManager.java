/*
 * Downloads background music files with OkHttp and reports each step to a single listener on the
 * main thread. Tasks are kept in a map keyed by URL: enqueue stores a task and starts it,
 * createTask only looks up an already stored task for an item's URL, and resume restarts a task
 * that is neither finished nor running. start marks the task Downloading, issues an asynchronous
 * request and streams the body to the task's path, then marks it Finished or Error. Status is
 * changed on OkHttp's callback thread before the matching event is posted, and every event goes
 * through dispatch.
 */
package com.bl.twd.download;

import android.os.Handler;
import android.os.Looper;

import com.bl.twd.network.bean.BgMusicItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 背景音乐下载。任务按地址保存，createTask 取回某条音乐已有的任务（没有时为 null）。
 * 监听回调在主线程。
 */
public class DownloadManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile DownloadManager instance;

    /**
     * Bound to the main looper, so every listener method runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Keyed by task.url; enqueueing a second task with the same URL replaces the stored one, and
     * the concurrent map allows calls from any thread.
     */
    private final Map<String, DownloadTask> tasks = new ConcurrentHashMap<>();

    /**
     * The read timeout limits the wait between reads of the body, not the length of the whole
     * download.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(180, TimeUnit.SECONDS)
            .build();

    /**
     * Only one listener at a time; setListener replaces it, and with null the posted events are
     * dropped when they run.
     */
    private OnDownloadListener listener;

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    public void setListener(OnDownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Never creates a task: it returns null for a null item or URL, or when nothing was enqueued
     * for that URL.
     */
    public DownloadTask createTask(BgMusicItem item) {
        if (item == null || item.getUrl() == null) {
            return null;
        }
        return tasks.get(item.getUrl());
    }

    /**
     * task.url must not be null, because ConcurrentHashMap rejects null keys.
     */
    public void enqueue(DownloadTask task) {
        tasks.put(task.url, task);
        start(task);
    }

    public void resume(DownloadTask task) {
        // Waiting and Error tasks are started again from the beginning; no range header is sent,
        // so the whole file is requested and the file at path is rewritten.
        if (task.status == DownloadTask.Status.Finished || task.status == DownloadTask.Status.Downloading) {
            return;
        }
        start(task);
    }

    private void start(DownloadTask task) {
        task.status = DownloadTask.Status.Downloading;
        dispatch(l -> l.onDownloadStart(task));
        Request request = new Request.Builder().url(task.url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures carry code -1 because there is no HTTP status.
                failed(task, -1, "下载失败", e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx reply or a missing body is reported with the HTTP status, for
                    // example 404.
                    if (!response.isSuccessful() || response.body() == null) {
                        failed(task, response.code(), "下载失败", null);
                        return;
                    }
                    File file = new File(task.path);
                    File parent = file.getParentFile();
                    if (parent != null && !parent.exists()) {
                        // If the directory can't be made, the FileOutputStream below throws and
                        // the catch reports code -1.
                        parent.mkdirs();
                    }
                    // contentLength is -1 when the server sends no length; then no progress events
                    // are sent, only start and complete.
                    long total = response.body().contentLength();
                    long sum = 0;
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            sum += n;
                            if (total > 0) {
                                // One event per buffer read: after 8192 of 1,048,576 bytes,
                                // progress is 8192 / 1048576 ≈ 0.0078.
                                float progress = (float) sum / total;
                                dispatch(l -> l.onDownloadProgress(task, progress));
                            }
                        }
                    }
                    // Set only after try-with-resources has closed both streams, so the file is
                    // fully written when onDownloadComplete runs.
                    task.status = DownloadTask.Status.Finished;
                    dispatch(l -> l.onDownloadComplete(task));
                } catch (Exception e) {
                    // A failure partway through leaves the partly written file at path.
                    failed(task, -1, "下载失败", e);
                } finally {
                    // Runs on every path, including the early return for a failed reply.
                    response.close();
                }
            }
        });
    }

    private void failed(DownloadTask task, int code, String message, Exception e) {
        task.status = DownloadTask.Status.Error;
        // Listeners get an empty string when there is no exception, as for an HTTP error status.
        String exception = e == null ? "" : e.toString();
        dispatch(l -> l.onDownloadError(task, code, message, exception));
    }

    private void dispatch(Event event) {
        // The listener is read when the posted runnable runs, not when the event is created, so
        // events go to whichever listener is set at delivery.
        handler.post(() -> {
            if (listener != null) {
                event.send(listener);
            }
        });
    }

    /**
     * Lets dispatch post a call to any listener method with a single lambda.
     */
    private interface Event {
        void send(OnDownloadListener listener);
    }

    /**
     * Every method has an empty default, so a listener overrides only the events it needs.
     */
    public interface OnDownloadListener {

        default void onDownloadStart(DownloadTask task) {
        }

        default void onDownloadProgress(DownloadTask task, float progress) {
        }

        default void onDownloadComplete(DownloadTask task) {
        }

        default void onDownloadError(DownloadTask task, int errorCode, String errorMessage, String exception) {
        }

        default void onDownloadPaused(DownloadTask task) {
        }
    }
}
