/*
 * Marks the shared FreeDrawQuota as used on each record call, and every type sets the same flag.
 */
package com.bl.twd.net;

import android.app.Activity;

import com.bl.twd.manager.FreeDrawQuota;

/**
 * 一次成功的生成（绘画、对话）记一次免费次数，用完为止。
 */
public class DrawCountTracker {

    public DrawCountTracker(Activity activity) {
    }

    /**
     * type 为使用的功能（4 绘画，1 对话），每次调用记一次使用。
     */
    public void record(int type) {
        FreeDrawQuota.getInstance().setUsed(true);
    }
}
