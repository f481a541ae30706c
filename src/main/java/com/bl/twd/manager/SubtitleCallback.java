/*
 * Final step of video composition: closes the "视频合成" timing in TaskTracker, then reports the work
 * as finished or failed through VideoGenerator.
 */
package com.bl.twd.manager;

import com.bl.twd.ffmpeg.callback.ConvertCallback;
import com.bl.twd.network.bean.DBWorkInfo;

/**
 * 烧入字幕之后：成功则作品完成，失败则作品失败，结果交给 callback。
 */
public class SubtitleCallback implements ConvertCallback {

    private final VideoGenerator generator;
    private final DBWorkInfo workInfo;
    private final ConvertCallback callback;

    public SubtitleCallback(VideoGenerator generator, DBWorkInfo workInfo, ConvertCallback callback) {
        this.generator = generator;
        this.workInfo = workInfo;
        this.callback = callback;
    }

    @Override
    public void onSuccess(int code, String outputPath) {
        // An empty result makes TaskTracker log the stage as 成功.
        TaskTracker.getInstance().finish("视频合成", "", generator.currentTask);
        generator.onTaskFinished(workInfo, callback, code);
    }

    @Override
    public void onError(int code, String message) {
        // Logged with the reason "添加字幕失败" before onTaskFailed receives the ffmpeg code and
        // message.
        TaskTracker.getInstance().finish("视频合成", "添加字幕失败", generator.currentTask);
        generator.onTaskFailed(workInfo, callback, code, message);
    }
}
