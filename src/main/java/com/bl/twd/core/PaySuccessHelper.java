package com.bl.twd.core;

import android.app.Activity;

import com.bl.twd.manager.PayManager;

/**
 * 支付完成后的上报（旧会员页使用），交给 PayManager.onPaySuccess。
 */
public class PaySuccessHelper {

    private static volatile PaySuccessHelper instance;

    private PaySuccessHelper() {
    }

    public static PaySuccessHelper getInstance() {
        if (instance == null) {
            synchronized (PaySuccessHelper.class) {
                if (instance == null) {
                    instance = new PaySuccessHelper();
                }
            }
        }
        return instance;
    }

    public void showPaySuccess(Activity activity, String price) {
        PayManager.getInstance().onPaySuccess(activity, price);
    }
}
