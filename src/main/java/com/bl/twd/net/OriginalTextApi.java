package com.bl.twd.net;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.bl.twd.net.callback.ApiCallback;

import ou30070o.O0O00ooo;
import ou30070o.O0u3007888O;
import ou30070o.OO888ou3007;
import ou30070o.Oo80O;
import ou30070o.Ooo0;

/**
 * 获取原文
 */
public class OriginalTextApi {

    Context context;

    public OriginalTextApi(Context context) {
        this.context = context;
    }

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
                O0O00ooo body = O0O00ooo.create(Oo80O.oo("application/json"), postjsonString);

                Ooo0 request = new Ooo0.Oo0_2()
                        .oo8o〇O〇00("https://www.lycecho.com/api/getOriginal")
                        .〇o0008("Content-Type", "application/json; charset=utf-8")
                        .O8〇〇O8OO(body).〇0〇oO08();

                try {
                    O0u3007888O response = new OO888ou3007().Oo0(request).execute();
                    String backJsonString = response.〇〇().string();
                    response.close();
                    apiCallback.onSuccess(backJsonString);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

}
