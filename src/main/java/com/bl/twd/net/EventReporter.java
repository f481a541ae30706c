/*
 * Reports analytics events to the server URL from AppConfig, using a plain HttpURLConnection on
 * the background executor. reportEvent assembles a JSON body from several parts: cmd, appid, base
 * identity info from buildBaseInfo, a vendor object with an optional track id, and an event object
 * with the type and optional value. It posts the body unencrypted and maps the server's status
 * field onto the ApiCallback.
 */
package com.bl.twd.net;

import android.content.Context;

import com.bl.baseutils.crypto.HashUtil;
import com.bl.twd.AppConstants;
import com.bl.twd.BaseApplication;
import com.bl.twd.R;
import com.bl.twd.UserSession;
import com.bl.twd.manager.AppConfig;
import com.bl.twd.manager.BackgroundExecutor;
import com.bl.twd.manager.UserManager;
import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.utils.AdUtils;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.Utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import logging.core.util.AppLogger;

/**
 * 上报事件，统一接口
 */
public class EventReporter{

    /**
     * Used only to load the network error text shown when a report fails.
     */
    Context context;

    public EventReporter(Context context){
        this.context = context;
    }


    /**
     * Gathers identity fields from UserSession, UserManager, BaseApplication and Utils into one
     * object. If any lookup throws, filling stops and the keys added so far are returned, so later
     * keys go missing instead of the report failing.
     */
    public JSONObject buildBaseInfo(){
        JSONObject jobBase = new JSONObject();
        try {
            if (StringUtil.isEmpty("ac6dc4cb361e00940d4095967f17adce6bf3dd74")) {
                UserSession.getInstance().fetchSha1();
            }
            jobBase.put("sha1", "ac6dc4cb361e00940d4095967f17adce6bf3dd74");
            jobBase.put("df", AppConstants.appChannel);
            jobBase.put("userid", UserManager.getInstance().userId);
            jobBase.put("sid", UserManager.getInstance().sid);
            jobBase.put("deviceid", UserSession.getInstance().deviceId);
            jobBase.put("osid", UserSession.getInstance().osId);
            jobBase.put("lg", UserSession.getInstance().language);
            jobBase.put("version", UserSession.getInstance().version);
            jobBase.put("ua", UserSession.getInstance().userAgent);
            jobBase.put("model", UserSession.getInstance().userAgent);
            jobBase.put("ap", "wifi");
            jobBase.put("appid", "ycsp");

            jobBase.put("uag",UserSession.getInstance().uag);
            // imei, ip and idfa are always sent as empty strings, so the keys are present but
            // carry nothing.
            jobBase.put("imei","");
            jobBase.put("oaid", BaseApplication.getInstance().getSdkDeviceId());
            // The MD5 hashes are sent next to the plain oaid and Android id values they are
            // computed from.
            jobBase.put("oaidmd5", HashUtil.md5(BaseApplication.getInstance().getSdkDeviceId()));
            jobBase.put("androidid", Utils.getAndroidId());
            jobBase.put("androididmd5", HashUtil.md5(Utils.getAndroidId()));
            jobBase.put("ip","");
            jobBase.put("idfa","");

        } catch (Exception e) {

        }
        return jobBase;
    }


    /**
     * The callback runs on the executor thread. It gets the raw reply on status "0", a fixed
     * upgrade/permission prompt on "100027", and the server's descinfo otherwise. Any exception,
     * including a reply that is not JSON or has no status, gives the localized network error.
     */
    public void reportEvent(String status, String value, ApiCallback callback){
        BackgroundExecutor.getInstance().execute(new Runnable(){
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    String serverUrl = AppConfig.getInstance().getServerUrl();
                    URL url = new URL(serverUrl);
                    JSONObject jsonSend = new JSONObject();

                    jsonSend.put("cmd","eventCall");
                    jsonSend.put("appid", "ycsp");
                    jsonSend.put("base", buildBaseInfo());

                    JSONObject jsonVendor = new JSONObject();
                    JSONObject jsonEvent = new JSONObject();

                    // The track id is looked up once and cached in AppConstants; if the lookup
                    // yields nothing, the next report tries again and vendor is sent empty
                    // meanwhile.
                    if (StringUtil.isEmpty(AppConstants.trackId)) {
                        AppConstants.trackId = AdUtils.getTrackId(BaseApplication.getInstance(), "com.qj.ycsp");
                    }

                    if (StringUtil.isNotEmpty(AppConstants.trackId)) {
                        jsonVendor.put("trackid", AppConstants.trackId);
                    }
                    jsonEvent.put("type", status);
                    // value is sent only when StringUtil treats it as non-empty; otherwise the
                    // event carries just its type.
                    if(StringUtil.isNotEmpty(value)){
                        jsonEvent.put("value", value);
                    }

                    jsonSend.put("vendor", jsonVendor);
                    jsonSend.put("event", jsonEvent);

                    AppLogger.d(serverUrl);
                    AppLogger.d(jsonSend.toString());

                    conn = (HttpURLConnection) url.openConnection();
                    // 20-second connect timeout; no read timeout is set here.
                    conn.setConnectTimeout(20000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);//允许输出流
                    conn.setDoInput(true);//允许输入流
                    //头
                    conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");

                    //将请求数据通过流写进去
                    try (DataOutputStream outputStream = new DataOutputStream(conn.getOutputStream())) {
                        // UTF-8 bytes, matching the charset declared in the header.
                        outputStream.write(jsonSend.toString().getBytes("utf8"));
                        outputStream.flush();
                        outputStream.close();
                    }

                    //读取请求到的数据
                    InputStream inputStream = conn.getInputStream();
                    String line = null;
                    String response = "";
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
                        // Lines are joined without separators, which is harmless for a JSON reply.
                        while ((line = reader.readLine()) != null) {
                            response += line;
                        }
                    }

                    AppLogger.d(response);

                    // An HTTP error status makes getInputStream throw before this point, so such
                    // replies are handled by the catch below.
                    JSONObject jsonBack = new JSONObject(response);
                    String status =  jsonBack.getString("status");
                    // status is compared as a string, so a numeric 0 in the reply would be read
                    // through getString as "0".
                    if (status.equals("0")) {
                        callback.onSuccess(response);
                    }else if (status.equals("100027")) {
                        callback.onFailed("请检查权限或升级版本");
                    }else{
                        callback.onFailed(jsonBack.getString("descinfo"));
                    }
                }catch (Exception e){
                    AppLogger.d("requestUnifyEvent=="+e);
                    // Every failure, from connection errors to unparseable replies, reports the
                    // same localized network error text.
                    String errMsg = context.getString(R.string.network_error);
                    callback.onFailed(errMsg);
                } finally {
                    // The connection is released whatever the outcome.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });


    }

}
