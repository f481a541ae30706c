/*
 * Decides whether a back press was consumed: a showing dialog is dismissed, otherwise
 * GSYVideoManager is asked to leave full-screen playback.
 */
package com.bl.twd.manager;

import android.app.Activity;
import android.app.Dialog;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

/**
 * 返回键处理：先关掉打开着的对话框，或退出全屏播放；处理了返回 true。
 */
public class BackPressHelper {

    /**
     * @param target 打开着的对话框，或正在播放的播放器的标记
     */
    public static boolean handleBackPress(Activity activity, Object target) {
        if (target instanceof Dialog) {
            Dialog dialog = (Dialog) target;
            if (dialog.isShowing()) {
                dialog.dismiss();
                return true;
            }
            // A dialog that is not showing returns false at once; the video player is not checked
            // in that case.
            return false;
        }
        return GSYVideoManager.backFromWindowFull(activity);
    }

    /**
     * 释放所有播放器。
     */
    public static void releaseAll() {
        GSYVideoManager.releaseAllVideos();
    }

    /**
     * Does the same as releaseAll.
     */
    public static void reset() {
        GSYVideoManager.releaseAllVideos();
    }
}
