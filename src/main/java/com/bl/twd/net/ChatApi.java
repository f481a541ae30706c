package com.bl.twd.net;

import com.alibaba.fastjson.JSONObject;
import com.bl.twd.manager.BackgroundExecutor;
import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.net.config.EnvConfig;
import com.bl.twd.utils.Base64DES;
import com.bl.twd.utils.Utils;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import o8u30070u3007.O88.Oo0.Oo0_2;

import ou30070o.O0O00ooo;
import ou30070o.O0u3007888O;
import ou30070o.O88;
import ou30070o.OO888ou3007;
import ou30070o.Oo80O;
import ou30070o.Ooo0;

public class ChatApi {



    public void requestAiImage(HashMap<String,Object> hmParam, ApiCallback apiCallback) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String url = EnvConfig.baseUrl + "/chat/api3/c=1013&v=4&a=ycsp";
                JSONObject json = new JSONObject();
                json.put("cmd","aiImage");
                json.put("base", Utils.getBaseInfo());
                json.put("param",hmParam);
                String postjsonString = json.toJSONString();
                String requestJson = Base64DES.encrypt2(postjsonString, "1013");
                Oo0_2.Oo0〇8(url);
                Oo0_2.Oo0〇8(postjsonString);
                Oo0_2.Oo0〇8(requestJson);
                O0O00ooo body = O0O00ooo.create(Oo80O.oo("application/json"), requestJson);

                Ooo0 request = new Ooo0.Oo0_2()
                        .oo8o〇O〇00(url)
                        .〇o0008("Content-Type", "application/json; charset=utf-8")
                        .O8〇〇O8OO(body).〇0〇oO08();

                try {
                    OO888ou3007 okHttpClient = new OO888ou3007.Oo0_2().〇oOOo8(180, TimeUnit.SECONDS).〇0088008o(180, TimeUnit.SECONDS)
                            .o〇8(180, TimeUnit.SECONDS)
                            .o0oO0o0(new O88(20, 5, TimeUnit.MINUTES))
                            .O〇Oo〇0O00();
                    O0u3007888O response = okHttpClient.Oo0(request).execute();
                    String backJsonString = response.〇〇().string();
                    response.close();
                    Oo0_2.Oo0〇8(backJsonString);

                    apiCallback.onSuccess(backJsonString);

                } catch (Exception e) {
                    e.printStackTrace();
                    apiCallback.onFailed("请求失败");
                }
            }
        });
    }


    public void getFreeTimes(ApiCallback apiCallback) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                String url = EnvConfig.baseUrl + "/chat/api3/c=1016&v=4&a=ycsp";
                JSONObject json = new JSONObject();
                json.put("cmd", "getFreeTimes");
                json.put("base", Utils.getBaseInfo());
                json.put("param", new HashMap());
                String postjsonString = json.toJSONString();
                String requestJson = Base64DES.encrypt2(postjsonString, "1016");
                Oo0_2.Oo0〇8(url);
                Oo0_2.Oo0〇8(postjsonString);
                Oo0_2.Oo0〇8(requestJson);
                O0O00ooo body = O0O00ooo.create(Oo80O.oo("application/json"), requestJson);

                Ooo0 request = new Ooo0.Oo0_2()
                        .oo8o〇O〇00(url)
                        .〇o0008("Content-Type", "application/json; charset=utf-8")
                        .O8〇〇O8OO(body).〇0〇oO08();

                try {
                    OO888ou3007 okHttpClient = new OO888ou3007.Oo0_2().〇oOOo8(180, TimeUnit.SECONDS).〇0088008o(180, TimeUnit.SECONDS)
                            .o〇8(180, TimeUnit.SECONDS)
                            .o0oO0o0(new O88(20, 5, TimeUnit.MINUTES))
                            .O〇Oo〇0O00();
                    O0u3007888O response = okHttpClient.Oo0(request).execute();
                    String backJsonString = response.〇〇().string();
                    response.close();
                    Oo0_2.Oo0〇8(backJsonString);

                    apiCallback.onSuccess(backJsonString);

                } catch (Exception e) {
                    e.printStackTrace();
                    apiCallback.onFailed("请求失败");
                }
            }
        });
    }

}
