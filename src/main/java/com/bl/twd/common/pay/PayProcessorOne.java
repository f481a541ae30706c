/*
 * Each getInstance call builds a new object holding only the activity; onPaySuccess refreshes
 * AccountManager with an empty string and no callback, so no result comes back.
 */
package com.bl.twd.common.pay;

import android.app.Activity;

import com.bl.twd.manager.AccountManager;

/**
 * 微信返回支付成功之后的处理：向服务器刷新账号数据，会员状态以服务器为准。
 */
public class PayProcessorOne {

    private final Activity activity;

    private PayProcessorOne(Activity activity) {
        this.activity = activity;
    }

    public static PayProcessorOne getInstance(Activity activity) {
        return new PayProcessorOne(activity);
    }

    public void onPaySuccess() {
        AccountManager.getInstance(activity).refresh("", null);
    }
}
