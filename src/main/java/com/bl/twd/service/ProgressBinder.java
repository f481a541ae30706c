package com.bl.twd.service;

import android.os.Binder;

/**
 * MyForegroundService 的绑定对象：把生成进度显示到前台通知上。
 */
public class ProgressBinder extends Binder {

    private final MyForegroundService service;

    ProgressBinder(MyForegroundService service) {
        this.service = service;
    }

    /**
     * @param text     状态文字，如 "作品正在生成中，当前进度 "
     * @param progress 进度 0-100
     */
    public void updateProgress(String text, int progress) {
        service.showProgress(text, progress);
    }
}
