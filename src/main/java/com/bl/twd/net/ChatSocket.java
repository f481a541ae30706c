/*
 * Opens server-sent-event streams for chat replies and forwards each JSON event to a
 * ChatResponseCallback. A lazily created process-wide instance holds one OkHttpClient, built on
 * the first request and then reused, plus the most recently opened EventSource. Both request
 * methods build a ParamsInfos envelope (base user and device fields plus param content) and
 * serialize it with Gson. They encrypt it with Base64DES using the same code as the URL's c value
 * and post it as the stream request. disconnect cancels the latest stream and every call on the
 * shared client; listener callbacks arrive on OkHttp's threads.
 */
package com.bl.twd.net;

import android.content.Context;

import com.bl.twd.BaseApplication;
import com.bl.twd.UserSession;
import com.bl.twd.manager.UserManager;
import com.bl.twd.net.callback.ChatResponseCallback;
import com.bl.twd.network.bean.ParamsInfos;
import com.bl.twd.utils.Base64DES;
import com.bl.twd.utils.Utils;
import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import logging.core.util.AppLogger;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.sse.EventSources;
import okhttp3.sse.EventSourceListener;
import okhttp3.sse.EventSource;

public class ChatSocket {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile ChatSocket instance = null;

    /**
     * The application context from BaseApplication; used only to read the device id when no user
     * is logged in.
     */
    Context context;

    private OkHttpClient httpClient;

    /**
     * Holds only the latest stream: each request overwrites it without cancelling the one before,
     * which disconnect then reaches only through the dispatcher.
     */
    private EventSource socket;

    /**
     * Leaves context null; getInstance uses the other constructor.
     */
    private ChatSocket() {}

    private ChatSocket(Context context){
        this.context = context;
    }


    /**
     * The outer null check skips locking once the instance exists; the inner check stops two
     * threads that both passed the first check from each creating one.
     */
    public static ChatSocket getInstance(){
        if(instance==null){
            synchronized (ChatSocket.class){
                if(instance==null){
                    instance = new ChatSocket(BaseApplication.getInstance());
                }
            }
        }
        return instance;
    }


    /**
     * Builds the client only on first use, so its timeouts and pool are fixed from then on. With a
     * 180-second read timeout, a gap longer than that between stream events fails the stream.
     */
    private void ensureClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(180, TimeUnit.SECONDS)
                    .readTimeout(180, TimeUnit.SECONDS)
                    .writeTimeout(180, TimeUnit.SECONDS)
                    .connectionPool(new ConnectionPool(20, 5, TimeUnit.MINUTES))
                    .build();
        }
    }


    /**
     * Sends the bdStream command on code 1012 with only content as param; unlike requestStreamNew
     * it sets no timestamp, system or format flag.
     */
    public void requestStream(String content, ChatResponseCallback callback) {
        String url = ApiUrls.chatStreamUrl + "c=1012&v=4&a=ycsp";
        AppLogger.d(url);
        ParamsInfos paramsInfos = new ParamsInfos();
        paramsInfos.cmd = "bdStream";
        paramsInfos.base = new ParamsInfos();
        paramsInfos.base.sha1 = "09ad6f7b007f4f2bab768ee2fba43cd30764ee50";
        paramsInfos.base.userid = UserManager.getInstance().userId;
        // deviceid carries the login token when the user is logged in and the hardware device id
        // otherwise, so one field identifies either the session or the device.
        String deviceId = "";
        if (UserManager.getInstance().isLogin()) {
            deviceId = UserManager.getInstance().token;
        } else {
            deviceId = Utils.getDeviceId(context);
        }

        paramsInfos.base.deviceid = deviceId;
        paramsInfos.base.sid = "";
        paramsInfos.base.osid = "android";
        paramsInfos.base.lg = "zh_hans";
        paramsInfos.base.df = Utils.getAppChannel();
        paramsInfos.base.version = Utils.getVersionName();
        paramsInfos.base.ua = UserSession.getInstance().userAgent;
        // The network type is hard-coded to wifi rather than read from the connection.
        paramsInfos.base.ap = "wifi";
        paramsInfos.base.apiVersion = "2";
        paramsInfos.base.appId = "ycsp";
        paramsInfos.param = new ParamsInfos();
        paramsInfos.param.content = content;


        // Gson leaves out fields that are null by default, so any ParamsInfos field not set above
        // is absent from the JSON.
        String requestJson = new Gson().toJson(paramsInfos);
        String base64 = Base64DES.encryptRequest(requestJson, "1012");
        AppLogger.d(requestJson);
        AppLogger.d(base64);

        // The client must exist before createFactory below receives it.
        ensureClient();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), base64);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        try {
            // newEventSource starts the connection asynchronously and returns at once; everything
            // afterwards arrives through the listener.
            socket = EventSources.createFactory(httpClient).newEventSource(request, new EventSourceListener() {

                @Override
                public void onOpen(EventSource webSocket, Response response) {
                    AppLogger.d("onOpen");
                }

                // Fires when the stream ends normally; an error goes to onFailure instead, so each
                // stream ends in one of the two.
                @Override
                public void onClosed(EventSource webSocket) {
                    AppLogger.d("onClosed");
                    if (callback != null) {
                        callback.onClosed();
                    }
                }

                // t is set for I/O errors and response for a bad HTTP reply; either may be null.
                // Both are only logged, and the callback gets no details.
                @Override
                public void onFailure(EventSource webSocket, Throwable t, Response response) {
                    AppLogger.d("onFailure");
                    if (t != null) {
                        AppLogger.d("onFailure  " + t.getMessage());
                    }

                    if (response != null) {
                        AppLogger.d("onFailure  " + response.message());
                    }

                    callback.onFailed();
                }

                @Override
                public void onEvent(EventSource eventSource, String id, String type, String data) {
                    AppLogger.d(data);
                    // Only payloads beginning with "{" are forwarded, once per event, so one reply
                    // reaches the callback in many pieces, each tagged with the original content
                    // and the event id.
                    if (data.startsWith("{")) {
                        //这里会回调多次
                        callback.onMessage(eventSource, content, id, data);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same flow as requestStream, but sends bdStreamNew on code 1013, adds a timestamp, passes
     * otherRole as the system field, and sets isNewFormat and appid.
     */
    public void requestStreamNew(String content, String otherRole, ChatResponseCallback callback) {
        String url = ApiUrls.chatStreamUrl + "c=1013&v=4&a=ycsp";
        AppLogger.d(url);

        ParamsInfos paramsInfos = new ParamsInfos();
        paramsInfos.cmd = "bdStreamNew";

        paramsInfos.base = new ParamsInfos();
        paramsInfos.base.sha1 = "09ad6f7b007f4f2bab768ee2fba43cd30764ee50";
        paramsInfos.base.userid = UserManager.getInstance().userId;

        String deviceId = "";
        if (UserManager.getInstance().isLogin()) {
            deviceId = UserManager.getInstance().token;
        } else {
            deviceId = Utils.getDeviceId(context);
        }
        paramsInfos.base.deviceid = deviceId;
        // Epoch milliseconds as a string, taken when the request is built.
        paramsInfos.base.timestamp = "" + System.currentTimeMillis();
        paramsInfos.base.sid = "";
        paramsInfos.base.osid = "android";
        paramsInfos.base.lg = "zh_hans";
        paramsInfos.base.df = Utils.getAppChannel();
        paramsInfos.base.version = Utils.getVersionName();
        paramsInfos.base.ua = UserSession.getInstance().userAgent;
        paramsInfos.base.ap = "wifi";
        paramsInfos.base.apiVersion = "2";
        paramsInfos.base.appId = "ycsp";
        paramsInfos.param = new ParamsInfos();
        paramsInfos.param.content = content;
        paramsInfos.param.system = otherRole;
        paramsInfos.param.isNewFormat = true;
        paramsInfos.param.appid = "ycsp";


        String requestJson = new Gson().toJson(paramsInfos);

        String base64 = Base64DES.encryptRequest(requestJson, "1013");

        AppLogger.d(requestJson);
        AppLogger.d(base64);

        ensureClient();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), base64);

        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        try {
            socket = EventSources.createFactory(httpClient).newEventSource(request, new EventSourceListener() {

                @Override
                public void onOpen(EventSource webSocket, Response response) {
                    AppLogger.d("onOpen");

                }

                @Override
                public void onClosed(EventSource webSocket) {
                    AppLogger.d("onClosed");
                    if (callback != null) {
                        callback.onClosed();
                    }
                }

                @Override
                public void onFailure(EventSource webSocket, Throwable t, Response response) {
                    AppLogger.d("onFailure");
                    if (t != null) {
                        AppLogger.d("onFailure  " + t.getMessage());
                    }

                    if (response != null) {
                        AppLogger.d("onFailure  " + response.message());
                    }
                    callback.onFailed();
                }

                @Override
                public void onEvent(EventSource eventSource, String id, String type, String data) {
                    AppLogger.d(data);
                    // Same filter as in requestStream: each JSON event becomes one onMessage call.
                    if (data.startsWith("{")) {
                        //这里会回调多次
                        callback.onMessage(eventSource, content, id, data);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Cancelling the stored stream stops its events; cancelAll also cancels every other queued or
     * running call on the shared client, including earlier streams whose reference was
     * overwritten. The client itself stays for later requests.
     */
    public void disconnect() {
        if (socket != null) {
            socket.cancel();
        }

        if (httpClient != null) {

            httpClient.dispatcher().cancelAll();
        }
    }


}
