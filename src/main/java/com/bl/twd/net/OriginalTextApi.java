/*
 * Posts text to a fixed original-text lookup endpoint, resolved through EnvConfig.local, and hands
 * the raw reply to an ApiCallback. Unlike ChatApi and ChatSocket, the JSON body is sent
 * unencrypted.
 */
package com.bl.twd.net;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.net.config.EnvConfig;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.OkHttpClient;
import okhttp3.MediaType;
import okhttp3.Request;

/**
 * 获取原文
 */
public class OriginalTextApi {

    Context context;

    public OriginalTextApi(Context context) {
        this.context = context;
    }

    /**
     * Each call starts its own thread and default client, and the callback runs on that thread.
     * onSuccess receives the body whatever the HTTP status; onFailed is reached only through
     * exceptions and receives their message, which may be null.
     */
    public void requestOriginal(String content, ApiCallback apiCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                json.put("v", 1);
                json.put("token", "YOUR_API_TOKEN");
                json.put("type", "txt");
                json.put("content", content);
                String postjsonString = json.toJSONString();
                RequestBody body = RequestBody.create(MediaType.parse("application/json"), postjsonString);

                Request request = new Request.Builder()
                        .url(EnvConfig.local("https://www.lycecho.com/api/getOriginal"))
                        .addHeader("Content-Type", "application/json; charset=utf-8")
                        .post(body).build();

                try {
                    Response response = new OkHttpClient().newCall(request).execute();
                    String backJsonString = response.body().string();
                    response.close();
                    apiCallback.onSuccess(backJsonString);

                } catch (Exception e) {
                    e.printStackTrace();
                    apiCallback.onFailed(e.getMessage());
                }
            }
        }).start();

    }

}
