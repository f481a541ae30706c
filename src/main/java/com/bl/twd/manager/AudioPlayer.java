/*
 * Keeps one static MediaPlayer that play replaces and stop releases, both synchronized on the
 * class so only one player exists at a time; getDuration hands off to FfmpegConverter.
 */
package com.bl.twd.manager;

import android.media.MediaPlayer;

import com.bl.twd.ffmpeg.FfmpegConverter;

import logging.core.util.AppLogger;

/**
 * 播放一个音频文件（同一时间只有一个），以及读取媒体文件的时长。
 */
public class AudioPlayer {

    private static MediaPlayer mediaPlayer;

    /**
     * 媒体文件时长（毫秒），读不出时为 0。
     */
    public static Long getDuration(String path) {
        return FfmpegConverter.getDuration(path);
    }

    /**
     * Stops any earlier player first. Preparation is asynchronous and this method never calls
     * start, so playback begins only if the caller's prepared listener starts it. A failure during
     * setup releases the half-made player.
     */
    public static synchronized void play(String path, MediaPlayer.OnPreparedListener preparedListener, MediaPlayer.OnCompletionListener completionListener) {
        stop();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            AppLogger.d("play failed: " + e.getMessage());
            stop();
        }
    }

    public static synchronized void stop() {
        if (mediaPlayer != null) {
            try {
                // isPlaying throws IllegalStateException in some player states; catching it keeps
                // the release and null reset below from being skipped.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            } catch (IllegalStateException e) {
                AppLogger.d("stop: " + e.getMessage());
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
