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

import o8u30070u3007.O88.Oo0.Oo0_2;

import ou30070o.O0O00ooo;
import ou30070o.O0u3007888O;
import ou30070o.O88;
import ou30070o.OO888ou3007;
import ou30070o.Oo80O;
import ou30070o.Ooo0;
import ou30070o.o88o0ou30070.Oo_2;
import ou30070o.o88o0ou30070.o8u30070u3007_2;
import ou30070o.o88o0ou30070.u30070u3007oO08_2;

public class ChatSocket {

    private static volatile ChatSocket instance = null;

    Context context;

    private OO888ou3007 httpClient;

    private u30070u3007oO08_2 socket;

    private ChatSocket() {}

    private ChatSocket(Context context){
        this.context = context;
    }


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


    private void ensureClient() {
        if (httpClient == null) {
            httpClient = new OO888ou3007.Oo0_2()
                    .〇oOOo8(180, TimeUnit.SECONDS)
                    .〇0088008o(180, TimeUnit.SECONDS)
                    .o〇8(180, TimeUnit.SECONDS)
                    .o0oO0o0(new O88(20, 5, TimeUnit.MINUTES))
                    .O〇Oo〇0O00();
        }
    }


    public void requestStream(String content, ChatResponseCallback callback) {
        String url = ApiUrls.chatStreamUrl + "c=1012&v=4&a=ycsp";
        Oo0_2.Oo0〇8(url);
        ParamsInfos paramsInfos = new ParamsInfos();
        paramsInfos.cmd = "bdStream";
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


        String requestJson = new Gson().toJson(paramsInfos);
        String base64 = Base64DES.encrypt2(requestJson, "1012");
        Oo0_2.Oo0〇8(requestJson);
        Oo0_2.Oo0〇8(base64);

        ensureClient();
        O0O00ooo body = O0O00ooo.create(Oo80O.oo("application/json"), base64);
        Ooo0 request = new Ooo0.Oo0_2()
                .oo8o〇O〇00(url)
                .O8〇〇O8OO(body)
                .〇0〇oO08();

        try {
            socket = Oo_2.Oo0(httpClient).Oo0(request, new o8u30070u3007_2() {

                @Override
                public void Oo(u30070u3007oO08_2 webSocket, O0u3007888O response) {
                    Oo0_2.Oo0〇8("onOpen");
                }

                @Override
                public void Oo0(u30070u3007oO08_2 webSocket) {
                    Oo0_2.Oo0〇8("onClosed");
                    if (callback != null) {
                        callback.onClosed();
                    }
                }

                @Override
                public void o8〇0〇(u30070u3007oO08_2 webSocket, Throwable t, O0u3007888O response) {
                    Oo0_2.Oo0〇8("onFailure");
                    if (t != null) {
                        Oo0_2.Oo0〇8("onFailure  " + t.getMessage());
                    }

                    if (response != null) {
                        Oo0_2.Oo0〇8("onFailure  " + response.O0〇O〇〇〇o());
                    }

                    callback.onFailed();
                }

                @Override
                public void 〇0〇oO08(u30070u3007oO08_2 webSocket, String id, String index, String text) {
                    Oo0_2.Oo0〇8(text);
                    if (text.startsWith("{")) {
                        //这里会回调多次
                        callback.onMessage(webSocket, content, id, text);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void requestStreamNew(String content, String otherRole, ChatResponseCallback callback) {
        String url = ApiUrls.chatStreamUrl + "c=1013&v=4&a=ycsp";
        Oo0_2.Oo0〇8(url);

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

        String base64 = Base64DES.encrypt2(requestJson, "1013");

        Oo0_2.Oo0〇8(requestJson);
        Oo0_2.Oo0〇8(base64);

        ensureClient();
        O0O00ooo body = O0O00ooo.create(Oo80O.oo("application/json"), base64);

        Ooo0 request = new Ooo0.Oo0_2()
                .oo8o〇O〇00(url)
                .O8〇〇O8OO(body)
                .〇0〇oO08();

        try {
            socket = Oo_2.Oo0(httpClient).Oo0(request, new o8u30070u3007_2() {

                @Override
                public void Oo(u30070u3007oO08_2 webSocket, O0u3007888O response) {
                    Oo0_2.Oo0〇8("onOpen");

                }

                @Override
                public void Oo0(u30070u3007oO08_2 webSocket) {
                    Oo0_2.Oo0〇8("onClosed");
                    if (callback != null) {
                        callback.onClosed();
                    }
                }

                @Override
                public void o8〇0〇(u30070u3007oO08_2 webSocket, Throwable t, O0u3007888O response) {
                    Oo0_2.Oo0〇8("onFailure");
                    if (t != null) {
                        Oo0_2.Oo0〇8("onFailure  " + t.getMessage());
                    }

                    if (response != null) {
                        Oo0_2.Oo0〇8("onFailure  " + response.O0〇O〇〇〇o());
                    }
                    callback.onFailed();
                }

                @Override
                public void 〇0〇oO08(u30070u3007oO08_2 webSocket, String id, String index, String text) {
                    Oo0_2.Oo0〇8(text);
                    if (text.startsWith("{")) {
                        //这里会回调多次
                        callback.onMessage(webSocket, content, id, text);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void disconnect() {
        if (socket != null) {
            socket.cancel();
        }

        if (httpClient != null) {

            httpClient.o88o0o〇0().〇0〇oO08();
        }
    }


}
