/*
 * Opens a server-sent event stream for one of four chat request codes and relays its events to a
 * ChatResponseCallback on the main thread. A single shared instance holds one lazily built OkHttp
 * client and the event source opened last. Each stream call replaces that reference, so release
 * cancels that source plus every call still queued or running on this client's dispatcher. Sources
 * cancelled on purpose, by release or by a sensitive-word event, go into a weak set. The failure
 * that OkHttp then reports for the cancel is dropped and never reaches onFailed.
 */
package com.bl.twd.net;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bl.twd.net.callback.ChatResponseCallback;
import com.bl.twd.network.bean.ParamsInfos;
import com.google.gson.Gson;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;
import okhttp3.sse.EventSources;

/**
 * 流式生成（SSE）：POST ApiUrls.chatStreamUrl + "c=<code>&v=4&a=ycsp"，
 * 请求体为 {"cmd","base","param":ParamsInfos} 经 Base64DES.encryptRequest(json, code) 加密。
 * 以 "{" 开头的事件交给 onMessage；带敏感词列表 words 的事件交给 onIllegalMessage 并结束流。回调都在主线程。
 */
public class AiChatApi {

    /**
     * Volatile, so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile AiChatApi instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private OkHttpClient httpClient;

    private EventSource eventSource;

    /**
     * Weak keys let finished sources be collected. The synchronized wrapper is needed because the
     * listener adds and removes entries on OkHttp threads while release adds on the caller's
     * thread.
     */
    private final Set<EventSource> cancelledSources =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<EventSource, Boolean>()));

    private AiChatApi() {
    }

    public static AiChatApi getInstance() {
        if (instance == null) {
            synchronized (AiChatApi.class) {
                if (instance == null) {
                    instance = new AiChatApi();
                }
            }
        }
        return instance;
    }

    /**
     * This is a separate client from HttpClient's shared one, so the cancelAll in release reaches
     * only calls made here.
     */
    private void ensureClient() {
        if (httpClient == null) {
            httpClient = HttpClient.newClient();
        }
    }

    /**
     * The code picks the URL and is the key argument for encryption, while the cmd text becomes
     * the body's cmd field.
     */
    public void streamChat1038(ParamsInfos paramsInfos, Object extra, ChatResponseCallback callback) {
        stream("1038", "streamChat1038", paramsInfos, callback);
    }

    public void streamChat1012(ParamsInfos paramsInfos, ChatResponseCallback callback) {
        stream("1012", "streamChat1012", paramsInfos, callback);
    }

    public void streamChat1019(ParamsInfos paramsInfos, ChatResponseCallback callback) {
        stream("1019", "streamChat1019", paramsInfos, callback);
    }

    public void streamChat1020(ParamsInfos paramsInfos, ChatResponseCallback callback) {
        stream("1020", "streamChat1020", paramsInfos, callback);
    }

    /**
     * The source must be marked before cancel, because cancel makes OkHttp call onFailure, which
     * finds the mark and stays silent. With no source left, a second call only cancels the
     * dispatcher's calls.
     */
    public void release() {
        if (eventSource != null) {
            cancelledSources.add(eventSource);
            eventSource.cancel();
            eventSource = null;
        }
        if (httpClient != null) {
            httpClient.dispatcher().cancelAll();
        }
    }

    /**
     * ParamsInfos goes to text through Gson and back to a tree through fastjson, so the body's
     * param field is a JSON object rather than a quoted string.
     */
    private void stream(String code, String cmd, ParamsInfos paramsInfos, ChatResponseCallback callback) {
        String url = ApiUrls.chatStreamUrl + "c=" + code + "&v=4&a=ycsp";
        String body = HttpClient.encryptBody(code, cmd, JSON.parse(new Gson().toJson(paramsInfos)));
        final String content = paramsInfos == null ? "" : paramsInfos.content;

        ensureClient();
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(MediaType.parse("application/json"), body))
                .build();
        // Only this newest source is kept for release.
        eventSource = EventSources.createFactory(httpClient).newEventSource(request, new EventSourceListener() {

            @Override
            public void onEvent(EventSource source, String id, String type, String data) {
                // Data that does not start with "{" is ignored, which also guarantees parseObject
                // below gets object text.
                if (!data.startsWith("{")) {
                    return;
                }
                JSONObject event = JSON.parseObject(data);
                JSONArray words = event.getJSONArray("words");
                // A refusal ends the stream. The source is recorded before cancel so the resulting
                // onFailure is swallowed, and the caller gets onIllegalMessage alone.
                if (words != null && !words.isEmpty()) {
                    cancelledSources.add(source);
                    source.cancel();
                    final List<String> list = words.toJavaList(String.class);
                    final String message = event.getString("message");
                    final String code = event.getString("code");
                    handler.post(() -> callback.onIllegalMessage(code, list, message));
                    return;
                }
                // content is the prompt that was sent, passed with each raw event text so the
                // caller can pair them.
                handler.post(() -> callback.onMessage(source, content, id, data));
            }

            @Override
            public void onClosed(EventSource source) {
                handler.post(callback::onClosed);
            }

            @Override
            public void onFailure(EventSource source, Throwable t, Response response) {
                // remove both tests and clears the mark, so each deliberate cancel silences
                // exactly one failure.
                if (cancelledSources.remove(source)) {
                    return;
                }
                if (t != null) {
                    t.printStackTrace();
                }
                handler.post(callback::onFailed);
            }
        });
    }
}
