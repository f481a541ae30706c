/*
 * Sends numbered requests. Each call encrypts a {cmd, base, param} envelope, posts it to the URL
 * built from the code, and lets a ResponseHandler sort out the reply. The shared client is built
 * once under a lock, and AiChatApi reuses newClient and encryptBody for its streams.
 * ResponseHandler checks, in this order, cancellation, HTTP status, sensitive words and, for
 * listed codes, the reply code, then posts one callback to the main thread. All the post and send
 * variants reduce to request with no retries.
 */
package com.bl.twd.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.utils.Base64DES;
import com.bl.twd.utils.Utils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 编号接口：POST EnvConfig.baseUrl + "/chat/api3/c=<code>&v=4&a=ycsp"，
 * 请求体为 {"cmd":code,"base":Utils.getBaseInfo(),"param":参数} 经 Base64DES.encryptRequest(json, code) 加密后的文本。
 * 回复为 JSON 文本（BaseNetBean 等），原样交给 onSuccess，由调用方判断 code；
 * REFUSED_IN_ON_FAILED 中的接口，其调用方把 onSuccess 当作成功，code 不为 200 的回复交给 onFailed(code, message)；
 * 带敏感词列表 words 的回复交给 onFailed(code, words)；HTTP 错误交给 onFailed(状态码, 描述)；
 * 网络失败交给 onFailed("请求失败")。回调都在主线程。
 */
public class HttpClient {

    private static final MediaType JSON_TYPE = MediaType.parse("application/json");

    /**
     * Every callback is posted through this handler, so UI code inside callbacks runs on the main
     * thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Built lazily in client(). That method is synchronized, so concurrent first requests share
     * one client and one pool.
     */
    private static OkHttpClient okHttpClient;

    /**
     * The requests whose callers take onSuccess as done and handle a refusal in onFailed: works
     * list, rename and delete (1031, 1037, 1038), subtitle removal (1062, 1066, 1067, 1068),
     * storyboards (1034), preview (1069), redraw (1074), orders (1127), coupons (1140), bills and
     * invoices (1177, 1182, 1190), member time (1180), service (1191), lists (1188, 1194, 1198).
     * The other requests' callers read the code in onSuccess.
     */
    private static final Set<String> REFUSED_IN_ON_FAILED = new HashSet<>(Arrays.asList(
            "1031", "1034", "1037", "1038", "1062", "1066", "1067", "1068", "1069", "1074", "1127",
            "1140", "1177", "1180", "1182", "1188", "1190", "1191", "1194", "1198"));

    private static synchronized OkHttpClient client() {
        if (okHttpClient == null) {
            okHttpClient = newClient();
        }
        return okHttpClient;
    }

    /**
     * A client as the back end calls use: 180 s timeouts, a pool of 20 connections.
     */
    static OkHttpClient newClient() {
        // The pool keeps up to 20 idle connections and evicts each one after five idle minutes.
        return new OkHttpClient.Builder()
                .connectTimeout(180, TimeUnit.SECONDS)
                .readTimeout(180, TimeUnit.SECONDS)
                .writeTimeout(180, TimeUnit.SECONDS)
                .connectionPool(new ConnectionPool(20, 5, TimeUnit.MINUTES))
                .build();
    }

    /**
     * The request body: {"cmd","base","param"} encrypted with Base64DES.encryptRequest(json, code).
     */
    static String encryptBody(String code, String cmd, Object param) {
        JSONObject object = new JSONObject();
        object.put("cmd", cmd);
        object.put("base", Utils.getBaseInfo());
        object.put("param", param);
        // The code, not cmd, is passed to encryption. For streams, the key argument therefore
        // follows the URL code.
        return Base64DES.encryptRequest(object.toJSONString(), code);
    }

    /**
     * The json text is parsed into a tree for param, so the envelope carries an object and not a
     * quoted string.
     */
    public static Call request(Context context, String code, String json, ApiCallback callback) {
        return request(context, code, json, 0, callback);
    }

    /**
     * Gson encodes the map first, and from there it follows the same path as the text form.
     */
    public static Call request(Context context, String code, Map<String, ?> map, ApiCallback callback) {
        return request(context, code, new Gson().toJson(map), 0, callback);
    }

    /**
     * @param retry 网络失败时再试的次数
     */
    public static Call request(Context context, String code, String json, int retry, ApiCallback callback) {
        // For numbered requests, cmd equals code.
        String body = encryptBody(code, code, param(json));
        Request request = new Request.Builder()
                .url(ApiUrls.api(code))
                .addHeader("Content-Type", "application/json; charset=utf-8")
                .post(RequestBody.create(JSON_TYPE, body))
                .build();
        Call call = client().newCall(request);
        // Membership is decided once per request here and stored in the handler, where it also
        // covers retries.
        call.enqueue(new ResponseHandler(callback, retry, REFUSED_IN_ON_FAILED.contains(code)));
        return call;
    }

    public static void post(Context context, String code, Map<String, ?> map, ApiCallback callback) {
        request(context, code, map, callback);
    }

    public static void post(Context context, String code, String json, ApiCallback callback) {
        request(context, code, json, callback);
    }

    public static void postJson(Context context, String code, String json, ApiCallback callback) {
        request(context, code, json, callback);
    }

    public static void postMap(Context context, String code, Map<String, ?> map, ApiCallback callback) {
        request(context, code, map, callback);
    }

    public static void postRequest(Context context, String code, Map<String, ?> map, ApiCallback callback) {
        request(context, code, map, callback);
    }

    public static void send(Context context, String code, Map<String, ?> map, ApiCallback callback) {
        request(context, code, map, callback);
    }

    /**
     * A null call is ignored. A cancelled call delivers no callback, because ResponseHandler
     * checks isCanceled first.
     */
    public static void cancel(Call call) {
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * The parameters parsed from json; none gives an empty object.
     */
    private static Object param(String json) {
        // Null, "" and "   " all skip parsing and send param {}. A JSON array or number is kept as
        // parsed.
        Object param = null;
        if (json != null && json.trim().length() > 0) {
            param = JSON.parse(json);
        }
        return param == null ? new JSONObject() : param;
    }

    /**
     * 回复中的敏感词列表，没有时为 null
     */
    private static List<String> sensitiveWords(JSONObject reply) {
        // A words value that is not an array makes getJSONArray throw, which is caught and treated
        // as no words. An empty array also returns null, so the reply moves on to the later
        // checks.
        try {
            JSONArray words = reply == null ? null : reply.getJSONArray("words");
            if (words != null && !words.isEmpty()) {
                return words.toJavaList(String.class);
            }
        } catch (Exception e) {
            // words 不是列表，交给调用方
        }
        return null;
    }

    /**
     * 回复解析成的 JSON 对象；不是 JSON 对象时为 null，原样交给调用方
     */
    private static JSONObject replyObject(String body) {
        // Arrays, plain values and unparsable text all give null. onResponse then skips the word
        // and code checks and passes the body to onSuccess.
        try {
            Object parsed = JSON.parse(body);
            return parsed instanceof JSONObject ? (JSONObject) parsed : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static class ResponseHandler implements Callback {

        private final ApiCallback callback;

        /**
         * Counts down on each network failure. The same handler is reused for the clone, so the
         * count spans all attempts: retry 2 allows up to three tries.
         */
        private int retry;

        private final boolean refusalInOnFailed;

        ResponseHandler(ApiCallback callback, int retry, boolean refusalInOnFailed) {
            this.callback = callback;
            this.retry = retry;
            this.refusalInOnFailed = refusalInOnFailed;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            // A cancelled call ends silently, with no callback of any kind.
            if (call.isCanceled()) {
                return;
            }
            if (retry > 0) {
                retry--;
                // clone gives a fresh call for the same request, because an OkHttp call can be
                // executed only once.
                call.clone().enqueue(this);
                return;
            }
            e.printStackTrace();
            handler.post(() -> callback.onFailed("请求失败"));
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            final int status = response.code();
            final String message = response.message();
            // The body has to be read in full before close, since it can't be read afterwards. A
            // cancel that arrives during the read still suppresses the callback.
            final String body = response.body() != null ? response.body().string() : "";
            response.close();
            if (call.isCanceled()) {
                return;
            }
            // A non-2xx status goes to the two-argument onFailed with the status as text, for
            // example "500", plus the reason phrase. The body is not parsed.
            if (!response.isSuccessful()) {
                handler.post(() -> callback.onFailed(String.valueOf(status), message));
                return;
            }
            final JSONObject reply = replyObject(body);
            final List<String> words = sensitiveWords(reply);
            if (words != null) {
                // String.valueOf gives "null" when the reply has no code.
                final String code = String.valueOf(reply.get("code"));
                handler.post(() -> callback.onFailed(code, words));
                return;
            }
            // For a listed code, a reply with code 201 goes to onFailed("201", message). A reply
            // with code 200 or no code key falls through to onSuccess. For unlisted codes, every
            // reply without words reaches onSuccess as raw text.
            if (refusalInOnFailed && reply != null && reply.containsKey("code") && reply.getIntValue("code") != 200) {
                handler.post(() -> callback.onFailed(reply.getString("code"), reply.getString("message")));
                return;
            }
            handler.post(() -> callback.onSuccess(body));
        }
    }
}
