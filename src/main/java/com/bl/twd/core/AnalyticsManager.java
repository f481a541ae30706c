package com.bl.twd.core;

import android.app.Activity;

import com.bl.twd.manager.AccountManager;

/**
 * 事件上报（旧会员页使用），即 AccountManager 的 trackEvent。
 */
public class AnalyticsManager {

    public static AccountManager getInstance(Activity activity) {
        return AccountManager.getInstance(activity);
    }
}
