/*
 * Creates a payment order on the server with request code 1127 and turns the reply into a PayReq
 * for the WeChat SDK. pay places the order through createOrder, which checks the reply before it
 * calls back. AliPayHelper in the same package reuses createOrder. A failure at either stage
 * reaches the listener as MI_PAY_FAILURE with a message. After a successful sendReq, pay does
 * nothing more and the result comes back through WeChat instead.
 */
package com.bl.twd.api.pay;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bl.twd.net.HttpClient;
import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.utils.Utils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xiaomi.gamecenter.appjoint.MiErrorCode;
import com.xiaomi.gamecenter.appjoint.OnPayProcessListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信支付：向服务器下单（1127），再把支付请求交给微信。支付结果由微信回到 WXPayEntryActivity；
 * 下单失败或微信不能发起支付时，listener 收到支付失败。
 */
public class WxPayManager {

    /** 与 WXPayEntryActivity 相同的微信 AppID */
    static final String WX_APP_ID = "WX_APP_ID_PLACEHOLDER";

    /**
     * Serves as the context for both the HTTP request and the WeChat API object.
     */
    private final Activity activity;

    private WxPayManager(Activity activity) {
        this.activity = activity;
    }

    public static WxPayManager getInstance(Activity activity) {
        return new WxPayManager(activity);
    }

    /**
     * @param productId   商品
     * @param type        订单类型："1" 会员，"7" 加油包
     * @param price       实付金额
     * @param originPrice 原价
     * @param count       数量
     */
    public void pay(String productId, String type, double price, double originPrice, int count, final OnPayProcessListener listener) {
        createOrder(activity, productId, type, price, originPrice, new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                // The reply was already parsed once in createOrder and found to hold out_trade_no,
                // so this second parse yields a non-null object.
                JSONObject order = JSON.parseObject(response);
                IWXAPI api = WXAPIFactory.createWXAPI(activity, WX_APP_ID);
                api.registerApp(WX_APP_ID);
                PayReq req = new PayReq();
                req.appId = WX_APP_ID;
                req.partnerId = order.getString("partnerid");
                req.prepayId = order.getString("prepayid");
                req.nonceStr = order.getString("noncestr");
                req.timeStamp = order.getString("timestamp");
                // Fixed package value of the WeChat app-pay request; the other fields are copied
                // from the server reply under its lower-case keys.
                req.packageValue = "Sign=WXPay";
                req.sign = order.getString("sign");
                // The order number is placed in extData so it can be matched when the payment
                // response returns.
                req.extData = order.getString("out_trade_no");
                // false means the request was not handed to WeChat, so the listener is told at
                // once; on true, the listener is not called from this method.
                if (!api.sendReq(req)) {
                    listener.finishPayProcess(MiErrorCode.MI_PAY_FAILURE, "无法发起微信支付");
                }
            }

            @Override
            public void onFailed(String msg) {
                listener.finishPayProcess(MiErrorCode.MI_PAY_FAILURE, msg);
            }
        });
    }

    /**
     * 下单（1127），成功时 onSuccess 收到服务器的原始回复（含 out_trade_no）。
     */
    static void createOrder(Activity activity, String productId, String type, double price, double originPrice, final ApiCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        // price + "" gives Java's string form, such as "12.5" for 12.5, which Utils.setFormat then
        // formats with pattern #.##.
        params.put("fee", Utils.setFormat("#.##", price + ""));
        params.put("originPrice", Utils.setFormat("#.##", originPrice + ""));
        params.put("neednotifyadd", "1");
        // The product ID is sent in the productName field.
        params.put("productName", productId);
        HttpClient.request(activity, "1127", params, new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject order;
                // A reply that is not a JSON object throws here and becomes the same order failure
                // as a missing order number.
                try {
                    order = JSON.parseObject(response);
                } catch (Exception e) {
                    callback.onFailed("下单失败");
                    return;
                }
                // Covers a null parse result, such as from an empty reply, as well as a reply
                // without an order number.
                if (order == null || order.getString("out_trade_no") == null) {
                    callback.onFailed("下单失败");
                    return;
                }
                // The raw reply is passed on rather than the parsed object, so pay parses it
                // again.
                callback.onSuccess(response);
            }

            @Override
            public void onFailed(String msg) {
                callback.onFailed(msg);
            }
        });
    }
}
