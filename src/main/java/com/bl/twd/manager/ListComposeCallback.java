/*
 * Continues the image-list video pipeline once the frames have been joined into a video. It muxes
 * in the audio track through FfmpegConverter, then asks VideoGenerator to burn in subtitles. A
 * failure at either step logs the "视频合成" stage as failed in TaskTracker and reports it through
 * generator.onTaskFailed with the same workInfo and callback.
 */
package com.bl.twd.manager;

import com.bl.twd.ffmpeg.FfmpegConverter;
import com.bl.twd.ffmpeg.callback.ConvertCallback;
import com.bl.twd.network.bean.DBWorkInfo;

/**
 * 图片合成的视频做好之后：配上音频 audioPath 输出到 outPath，再加字幕；失败则作品失败。
 */
public class ListComposeCallback implements ConvertCallback {

    private final VideoGenerator generator;
    private final String audioPath;
    private final String outPath;
    private final DBWorkInfo workInfo;
    private final ConvertCallback callback;

    public ListComposeCallback(VideoGenerator generator, String audioPath, String outPath, DBWorkInfo workInfo, ConvertCallback callback) {
        this.generator = generator;
        this.audioPath = audioPath;
        this.outPath = outPath;
        this.workInfo = workInfo;
        this.callback = callback;
    }

    @Override
    public void onSuccess(int code, String videoPath) {
        // The audio step writes to outPath; addSubtitle then receives workInfo, callback and the
        // code from this step.
        FfmpegConverter.addAudioToVideo(videoPath, audioPath, outPath, 2, new ConvertCallback() {
            @Override
            public void onError(int code, String message) {
                // The timing is logged before the failure is handed on to the generator.
                TaskTracker.getInstance().finish("视频合成", "视频合成失败", generator.currentTask);
                generator.onTaskFailed(workInfo, callback, code, message);
            }

            @Override
            public void onSuccess(int code, String mp4SavePath) {
                generator.addSubtitle(workInfo, callback, code);
            }
        });
    }

    @Override
    public void onError(int code, String message) {
        TaskTracker.getInstance().finish("视频合成", "视频合成失败", generator.currentTask);
        generator.onTaskFailed(workInfo, callback, code, message);
    }
}
