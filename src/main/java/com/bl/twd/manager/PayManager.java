/*
 * Sends channel tracking events through a new EventReporter per call and only logs the reply or
 * failure through AppLogger, so a failed report is neither retried nor passed back to the caller.
 * All order events use type "createOrder" with a value built by orderValue.
 */
package com.bl.twd.manager;

import android.app.Activity;

import com.bl.twd.net.EventReporter;
import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.utils.CommonSetting;

import logging.core.util.AppLogger;

/**
 * 渠道数据上报（EventReporter，事件地址为 AppConfig.getServerUrl()）：激活、次日留存、登录、
 * 下单和支付完成。只上报，不改变任何会员或订单状态。
 */
public class PayManager {

    private static volatile PayManager instance;

    private PayManager() {
    }

    public static PayManager getInstance() {
        if (instance == null) {
            synchronized (PayManager.class) {
                if (instance == null) {
                    instance = new PayManager();
                }
            }
        }
        return instance;
    }

    /**
     * The caller cannot learn the outcome; either result ends in a log line tagged with the type.
     */
    private void report(Activity activity, final String type, String value) {
        new EventReporter(activity).reportEvent(type, value, new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                AppLogger.d("report " + type + ": " + response);
            }

            @Override
            public void onFailed(String msg) {
                AppLogger.d("report " + type + " failed: " + msg);
            }
        });
    }

    /**
     * 首次启动的激活上报。
     */
    public void activate(Activity activity) {
        report(activity, "activate", null);
    }

    /**
     * 留存上报，并记下当天，同一天不再上报。
     */
    public void handleRetain(Activity activity, String today) {
        report(activity, "retain", today);
        // Stored right after reportEvent is called, whatever the report's later outcome.
        CommonSetting.instance().setIsRetainFirst(today);
    }

    public void login(Activity activity) {
        // Sends the static UserManager.userId, which is "" when nobody is logged in.
        report(activity, "login", UserManager.userId);
    }

    public void onOrderCreated(Activity activity, String fee, String orderNo, String productName) {
        report(activity, "createOrder", orderValue(fee, orderNo, productName));
    }

    public void startPay(Activity activity, String fee, String orderNo, String productName) {
        report(activity, "createOrder", orderValue(fee, orderNo, productName));
    }

    /**
     * Sends the same event as onOrderCreated, but the third field carries a product id rather than
     * a product name.
     */
    public void recordOrder(Activity activity, String fee, String orderNo, String productId) {
        report(activity, "createOrder", orderValue(fee, orderNo, productId));
    }

    /**
     * 支付完成的上报（只在支付结果查询为已支付后调用）。
     */
    public void onPaySuccess(Activity activity, String price) {
        report(activity, "pay", price);
    }

    private static String orderValue(String fee, String orderNo, String product) {
        // Joins the parts with "|": fee "30", order "A1" and product "vip" give "30|A1|vip"; a
        // null part becomes the text "null" through string concatenation.
        return fee + "|" + orderNo + "|" + product;
    }
}
