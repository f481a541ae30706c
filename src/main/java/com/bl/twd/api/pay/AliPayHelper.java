/*
 * Places a payment order through WxPayManager.createOrder and reports the outcome to an
 * OnPayProcessListener as an MiErrorCode with a message. getInstance and create each return a new
 * helper bound to the given activity, which the order request uses as its context.
 */
package com.bl.twd.api.pay;

import android.app.Activity;

import com.bl.twd.net.callback.ApiCallback;
import com.xiaomi.gamecenter.appjoint.MiErrorCode;
import com.xiaomi.gamecenter.appjoint.OnPayProcessListener;

/**
 * 支付宝支付：向服务器下单（1127）后交给支付宝客户端。这里没有支付宝客户端（其 SDK 不可得），
 * 所以下单之后 listener 收到支付失败，不会有支付完成。
 */
public class AliPayHelper {

    private final Activity activity;

    private AliPayHelper(Activity activity) {
        this.activity = activity;
    }

    public static AliPayHelper getInstance(Activity activity) {
        return new AliPayHelper(activity);
    }

    public static AliPayHelper create(Activity activity) {
        return new AliPayHelper(activity);
    }

    /**
     * @param productId   商品
     * @param type        订单类型："2" 会员，"7" 加油包
     * @param price       实付金额
     * @param originPrice 原价
     * @param count       数量
     */
    public void pay(String productId, String type, double price, double originPrice, int count, final OnPayProcessListener listener) {
        // createOrder already rejects replies that fail to parse or lack out_trade_no, so
        // onSuccess here is reached only with a well-formed order.
        WxPayManager.createOrder(activity, productId, type, price, originPrice, new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                listener.finishPayProcess(MiErrorCode.MI_PAY_FAILURE, "未安装支付宝");
            }

            @Override
            public void onFailed(String msg) {
                // The failure message passes through unchanged: it is either HttpClient's message
                // or createOrder's own order-failure text.
                listener.finishPayProcess(MiErrorCode.MI_PAY_FAILURE, msg);
            }
        });
    }
}
