package com.bl.twd.core.pay;

import android.app.Activity;

import com.bl.twd.api.pay.WxPayManager;

/**
 * 微信支付的入口（旧会员页使用），即 WxPayManager。
 */
public class WxPayHelper {

    public static WxPayManager create(Activity activity) {
        return WxPayManager.getInstance(activity);
    }
}
