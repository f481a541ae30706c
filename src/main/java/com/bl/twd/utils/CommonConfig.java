/*
 * Builds absolute paths under the app's private files and cache directories, resolved through
 * BaseApplication's instance on each call, so the application must already exist. Most directory
 * getters pass through dir(), which creates the directory on demand, and file getters append a
 * fixed name to such a directory; getConfPath is the exception and creates nothing.
 */
package com.bl.twd.utils;

import java.io.File;

import com.bl.twd.BaseApplication;

/**
 * 应用的文件路径。目录路径都以 "/" 结尾，可直接拼接文件名。
 * 持久文件在应用的 files 目录下，临时文件在 cache 目录下。
 */
public class CommonConfig {

    private static String filesRoot() {
        return BaseApplication.getInstance().getFilesDir().getAbsolutePath() + File.separator;
    }

    private static String cacheRoot() {
        return BaseApplication.getInstance().getCacheDir().getAbsolutePath() + File.separator;
    }

    /**
     * 返回目录路径并确保目录存在。
     */
    private static String dir(String path) {
        // Missing parent directories are created too; the path is returned either way.
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    // ---- 配置 ----

    /**
     * 配置目录。它是否存在用来判断是否首次安装，所以这里不创建（由 Utils.createDirectory 创建）。
     */
    public static String getConfPath() {
        return filesRoot() + "conf/";
    }

    /**
     * 主播数据的下载目录。
     */
    public static String getAnchorsDir() {
        return dir(filesRoot() + "conf/anchors/");
    }

    public static String getAnchorsFilePath() {
        return getAnchorsDir() + "anchors.data";
    }

    public static String getAnchorsTypesFilePath() {
        return getAnchorsDir() + "anchors_types.data";
    }

    // ---- 作品与素材 ----

    public static String getWorksPath() {
        return dir(filesRoot() + "works/");
    }

    public static String getImagePath() {
        return dir(filesRoot() + "image/");
    }

    public static String getMusicPath() {
        return dir(filesRoot() + "music/");
    }

    /**
     * 音乐转换的临时文件。
     */
    public static String getMp3TmpPath() {
        // A fixed name, so all callers share one temporary file.
        return getMusicPath() + "tmp.mp3";
    }

    /**
     * 音频合成用的静音片段等，子目录 ".delay/" 下按时长存放。
     */
    public static String getSignPath() {
        return dir(filesRoot() + "sign/");
    }

    public static String getFontPath() {
        return dir(filesRoot() + "font/");
    }

    public static String getFilesAudioMixPath() {
        return dir(filesRoot() + "audio_mix/");
    }

    public static String getFilesRecordPath() {
        return dir(filesRoot() + "record/");
    }

    /**
     * Both chat-tweet images share one directory and differ only by file name; the same holds for
     * the two role images.
     */
    public static String getChatTweetImagePath() {
        return dir(filesRoot() + "chat_tweet/") + "chat_tweet.png";
    }

    public static String getChatTweetImageBgPath() {
        return dir(filesRoot() + "chat_tweet/") + "chat_tweet_bg.png";
    }

    public static String getRoleLeftImagePath() {
        return dir(filesRoot() + "role/") + "role_left.png";
    }

    public static String getRoleRightImagePath() {
        return dir(filesRoot() + "role/") + "role_right.png";
    }

    // ---- 临时文件 ----

    public static String getTmpPath() {
        // Cache-based paths may be cleared by the system when storage runs low, so they suit only
        // files that can be rebuilt.
        return dir(cacheRoot() + "tmp/");
    }

    /**
     * 裁剪后的图片文件。
     */
    public static String getCropPath() {
        // One fixed crop file shared by every caller.
        return dir(cacheRoot() + "crop/") + "crop.jpg";
    }

    /**
     * 视频背景素材的下载目录。
     */
    public static String getCacheTempImageBackgroundVideoPath() {
        return dir(cacheRoot() + "background_video/");
    }

    /**
     * 加背景后的视频文件。
     */
    public static String getCacheTempImageBackgroundVideoFilePath() {
        return getCacheTempImageBackgroundVideoPath() + "temp_background_video.mp4";
    }
}
