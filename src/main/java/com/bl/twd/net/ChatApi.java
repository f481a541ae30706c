/*
 * Sends two encrypted JSON commands to the chat endpoint on the background executor and reports
 * the raw reply text through an ApiCallback. Each method builds an envelope of cmd, base info from
 * Utils and a param map. It serializes the envelope with fastjson and encrypts it with Base64DES,
 * passing the same code that appears as the c value in the URL, then posts it with a newly built
 * OkHttp client. The callback runs on the executor's thread: onSuccess for an HTTP 2xx status,
 * onFailed with a fixed message for any other status or any exception.
 */
package com.bl.twd.net;

import com.alibaba.fastjson.JSONObject;
import com.bl.twd.manager.BackgroundExecutor;
import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.net.config.EnvConfig;
import com.bl.twd.utils.Base64DES;
import com.bl.twd.utils.Utils;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import logging.core.util.AppLogger;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.MediaType;
import okhttp3.Request;

public class ChatApi {



    /**
     * Posts the aiImage command with hmParam as its param field; the map is serialized inside run,
     * on the worker thread, so its contents at that moment are what get sent.
     */
    public void requestAiImage(HashMap<String,Object> hmParam, ApiCallback apiCallback) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The code 1013 in this path is the same value passed to encryptRequest below;
                // getFreeTimes pairs 1016 the same way.
                String url = EnvConfig.baseUrl + "/chat/api3/c=1013&v=4&a=ycsp";
                JSONObject json = new JSONObject();
                json.put("cmd","aiImage");
                json.put("base", Utils.getBaseInfo());
                json.put("param",hmParam);
                String postjsonString = json.toJSONString();
                // Only this encrypted string goes over the wire; the plain JSON is just logged.
                String requestJson = Base64DES.encryptRequest(postjsonString, "1013");
                AppLogger.d(url);
                AppLogger.d(postjsonString);
                AppLogger.d(requestJson);
                // The declared type is JSON, but the body is the encrypted string from above.
                RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestJson);

                Request request = new Request.Builder()
                        .url(url)
                        .addHeader("Content-Type", "application/json; charset=utf-8")
                        .post(body).build();

                try {
                    // A new client with its own pool (up to 20 idle connections, kept five
                    // minutes) is built on every call, so nothing is shared between requests;
                    // connect, read and write may each wait up to 180 seconds.
                    OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(180, TimeUnit.SECONDS).readTimeout(180, TimeUnit.SECONDS)
                            .writeTimeout(180, TimeUnit.SECONDS)
                            .connectionPool(new ConnectionPool(20, 5, TimeUnit.MINUTES))
                            .build();
                    Response response = okHttpClient.newCall(request).execute();
                    // The body is read fully before close; isSuccessful below checks the status
                    // code (200–299) stored on the Response object.
                    String backJsonString = response.body().string();
                    response.close();
                    AppLogger.d(backJsonString);

                    // Success depends only on the HTTP status; the JSON reply is passed on
                    // unparsed, so any status field inside it is for the caller to check.
                    if (response.isSuccessful()) {
                        apiCallback.onSuccess(backJsonString);
                    } else {
                        apiCallback.onFailed("请求失败");
                    }

                } catch (Exception e) {
                    // Network errors, timeouts and body failures all end in the same fixed message
                    // as an HTTP error, so the caller cannot tell them apart.
                    e.printStackTrace();
                    apiCallback.onFailed("请求失败");
                }
            }
        });
    }


    /**
     * Same flow as requestAiImage, but with the getFreeTimes command, an empty param map and code
     * 1016 in both the URL and the encryption call.
     */
    public void getFreeTimes(ApiCallback apiCallback) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                String url = EnvConfig.baseUrl + "/chat/api3/c=1016&v=4&a=ycsp";
                JSONObject json = new JSONObject();
                json.put("cmd", "getFreeTimes");
                json.put("base", Utils.getBaseInfo());
                // An empty map keeps the param key in the envelope, matching the aiImage request's
                // three keys.
                json.put("param", new HashMap());
                String postjsonString = json.toJSONString();
                String requestJson = Base64DES.encryptRequest(postjsonString, "1016");
                AppLogger.d(url);
                AppLogger.d(postjsonString);
                AppLogger.d(requestJson);
                RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestJson);

                Request request = new Request.Builder()
                        .url(url)
                        .addHeader("Content-Type", "application/json; charset=utf-8")
                        .post(body).build();

                try {
                    OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(180, TimeUnit.SECONDS).readTimeout(180, TimeUnit.SECONDS)
                            .writeTimeout(180, TimeUnit.SECONDS)
                            .connectionPool(new ConnectionPool(20, 5, TimeUnit.MINUTES))
                            .build();
                    Response response = okHttpClient.newCall(request).execute();
                    String backJsonString = response.body().string();
                    response.close();
                    AppLogger.d(backJsonString);

                    if (response.isSuccessful()) {
                        apiCallback.onSuccess(backJsonString);
                    } else {
                        apiCallback.onFailed("请求失败");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    apiCallback.onFailed("请求失败");
                }
            }
        });
    }

}
