/*
 * Continues the chat or scrolling tweet pipeline once the frame video exists, writing the work's
 * cache MP4 and then handing the work to VideoGenerator.addSubtitle. With a background music file
 * on disk the chain is addAudioToVideo then cutVideo, each step starting only in the previous
 * step's onSuccess; without one the frame video is copied. Every failure at any step goes through
 * this class's onError, which finishes the tracked task and reports the work as failed.
 */
package com.bl.twd.manager;

import com.bl.twd.ffmpeg.FfmpegConverter;
import com.bl.twd.ffmpeg.callback.ConvertCallback;
import com.bl.twd.network.bean.DBWorkInfo;
import com.bl.twd.utils.FileUtil;
import com.bl.twd.utils.StringUtil;

/**
 * 聊天/滚动推文的画面做好之后：有背景音乐时配上音乐（截到画面的长度），没有时直接使用画面，
 * 输出为作品视频，再加字幕；失败则作品失败。
 */
public class ChatTweetCallback implements ConvertCallback {

    private final VideoGenerator generator;
    private final DBWorkInfo workInfo;

    public ChatTweetCallback(VideoGenerator generator, DBWorkInfo workInfo) {
        this.generator = generator;
        this.workInfo = workInfo;
    }

    @Override
    public void onSuccess(final int code, String videoPath) {
        final String outPath = workInfo.getWorksCacheMp4Path();
        if (StringUtil.isNotBlank(workInfo.bgmPath) && FileUtil.isExist(workInfo.bgmPath)) {
            // Frame length in seconds, taken before mixing so the cut below trims the mixed result
            // back to the picture: 45,500 ms gives 45.5 s.
            final float seconds = FfmpegConverter.getDuration(videoPath) / 1000f;
            FfmpegConverter.addAudioToVideo(videoPath, workInfo.bgmPath, workInfo.getWorksCacheTTS(), 2, new ConvertCallback() {
                @Override
                public void onError(int code, String message) {
                    ChatTweetCallback.this.onError(code, message);
                }

                @Override
                public void onSuccess(int code, String withMusic) {
                    // Cuts from 0 for the frame length into the work's cache MP4, the same outPath
                    // the no-music branch copies to.
                    FfmpegConverter.cutVideo(withMusic, "0", seconds, outPath, new ConvertCallback() {
                        @Override
                        public void onError(int code, String message) {
                            ChatTweetCallback.this.onError(code, message);
                        }

                        @Override
                        public void onSuccess(int code, String mp4SavePath) {
                            // This code is cutVideo's, which shadows the outer one.
                            generator.addSubtitle(workInfo, null, code);
                        }
                    });
                }
            });
        } else {
            // A failed copy goes through onError like the other failures.
            if (FileUtil.copyFile(videoPath, outPath)) {
                generator.addSubtitle(workInfo, null, code);
            } else {
                onError(code, "视频复制失败");
            }
        }
    }

    @Override
    public void onError(int code, String message) {
        // Closes the tracked composing task as failed before reporting the work's failure.
        TaskTracker.getInstance().finish("视频合成", "视频合成失败", generator.currentTask);
        generator.onTaskFailed(workInfo, null, code, message);
    }
}
