/*
 * Singleton that exposes the list of video aspect ratio choices.
 */
package com.bl.twd.manager;

import com.bl.twd.network.bean.TextBean;

import java.util.List;

/**
 * 视频的画面比例设置。
 */
public class VideoConfig {

    private static volatile VideoConfig instance;

    private VideoConfig() {
    }

    public static VideoConfig getInstance() {
        if (instance == null) {
            synchronized (VideoConfig.class) {
                if (instance == null) {
                    instance = new VideoConfig();
                }
            }
        }
        return instance;
    }

    /**
     * 可选的画面比例，下标与 CommonSetting.getVideoRadioPosition() 对应。
     */
    public List<TextBean> getRatioList() {
        // Fetched from DataManager on every call rather than kept here, so it always reflects
        // DataManager's current list.
        return DataManager.getInstance().getResolutions();
    }
}
