/*
 * Keeps the user's creation preferences plus a few counters and dates in one SharedPreferences
 * file, exposed as typed getters and setters on a lazily created singleton. Each getter supplies
 * its own default when the key has never been written, and each setter saves with apply(). A few
 * values also have derived forms, such as the volume ratio sent for server-side composition and
 * the subtitle color with a leading "#".
 */
package com.bl.twd.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bl.twd.BaseApplication;

/**
 * 用户的创作设置（背景音乐、字幕、分辨率、主播数据版本等），保存在 SharedPreferences 中。
 */
public class CommonSetting {

    /**
     * Saved values are looked up by these exact strings, so renaming the file name or any key
     * below leaves earlier settings unreadable.
     */
    private static final String FILE_NAME = "common_setting";

    private static final String IS_BACKGROUND_MUSIC = "is_background_music";
    private static final String BACKGROUND_MUSIC_NAME = "background_music_name";
    private static final String BACKGROUND_MUSIC_PATH = "background_music_path";
    private static final String BACKGROUND_MUSIC_PATH2 = "background_music_path2";
    private static final String BACKGROUND_MUSIC_URL = "background_music_url";
    private static final String BACKGROUND_MUSIC_VOLUME = "background_music_volume";
    private static final String VIDEO_RADIO_POSITION = "video_radio_position";
    private static final String IS_SRT = "is_srt";
    private static final String SRT_SIZE = "srt_size";
    private static final String SRT_COLOR = "srt_color";
    private static final String SRT_POSITION = "srt_position";
    private static final String IS_PAINTING_SETTINGS_LOCAL = "is_painting_settings_local";
    private static final String CONSUME_NUMS = "consume_nums";
    private static final String CAMERA_FREE_NUMS = "camera_free_nums";
    private static final String VIP_STATUS = "vip_status";
    private static final String VIP_END_TIME = "vip_end_time";
    private static final String ANCHOR_DETAIL_VERSION = "anchor_detail_version";
    private static final String ANCHOR_TYPE_DETAIL_VERSION = "anchor_type_detail_version";
    private static final String VOICE_PERSON_ID = "voice_person_id";
    private static final String IS_TODAY_FIRST = "is_today_first";
    private static final String IS_RETAIN_FIRST = "is_retain_first";

    /**
     * Defaults in effect before the user changes anything: volume 50 of 100, subtitle size 40,
     * white subtitles.
     */
    private static final int DEFAULT_MUSIC_VOLUME = 50;
    private static final int DEFAULT_SRT_SIZE = 40;
    private static final String DEFAULT_SRT_COLOR = "#FFFFFF";

    /**
     * Created on first use; instance() is synchronized so two threads cannot build two copies, and
     * the constructor needs BaseApplication to be initialized.
     */
    private static CommonSetting instance;

    private final SharedPreferences sp;

    private CommonSetting() {
        sp = BaseApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized CommonSetting instance() {
        if (instance == null) {
            instance = new CommonSetting();
        }
        return instance;
    }

    // ---- 背景音乐 ----

    public boolean getIsBackgroundMusic() {
        return sp.getBoolean(IS_BACKGROUND_MUSIC, false);
    }

    public void setIsBackgroundMusic(boolean isBackgroundMusic) {
        // apply() returns before the disk write, so a read right after sees the new value, but a
        // process killed at once may lose it.
        sp.edit().putBoolean(IS_BACKGROUND_MUSIC, isBackgroundMusic).apply();
    }

    public String getBackgroundMusicName() {
        return sp.getString(BACKGROUND_MUSIC_NAME, "");
    }

    public void setBackgroundMusicName(String name) {
        sp.edit().putString(BACKGROUND_MUSIC_NAME, name).apply();
    }

    /**
     * 本地音乐，格式 "name;path;url"。
     */
    public String getBackgroundMusicPath() {
        return sp.getString(BACKGROUND_MUSIC_PATH, "");
    }

    public void setBackgroundMusicPath(String path) {
        // Stored as one string; the setter neither splits nor checks the name;path;url parts, so
        // the caller must join them in that order.
        sp.edit().putString(BACKGROUND_MUSIC_PATH, path).apply();
    }

    /**
     * 背景音乐的网络地址，提交给服务端合成。
     */
    public String getBackgroundMusicPath2() {
        return sp.getString(BACKGROUND_MUSIC_PATH2, "");
    }

    public void setBackgroundMusicPath2(String url) {
        sp.edit().putString(BACKGROUND_MUSIC_PATH2, url).apply();
    }

    public String getBackgroundMusicUrl() {
        return sp.getString(BACKGROUND_MUSIC_URL, "");
    }

    public void setBackgroundMusicUrl(String url) {
        sp.edit().putString(BACKGROUND_MUSIC_URL, url).apply();
    }

    /**
     * 音量 0-100。
     */
    public int getBackgroundMusicVolume() {
        // Kept as an int from 0 to 100; the setter does not clamp, so callers must keep the value
        // in range.
        return sp.getInt(BACKGROUND_MUSIC_VOLUME, DEFAULT_MUSIC_VOLUME);
    }

    public void setBackgroundMusicVolume(int volume) {
        sp.edit().putInt(BACKGROUND_MUSIC_VOLUME, volume).apply();
    }

    /**
     * 服务端合成用的音量比例（音量 / 100），如 50 → "0.5"。
     */
    public String getBackgroundMusicVolumeBackstage() {
        // Dividing by 100f keeps the fraction: 7 gives 0.07f, whereas the integer division 7 / 100
        // would give 0.
        return Utils.setFormat("#.##", String.valueOf(getBackgroundMusicVolume() / 100f));
    }

    // ---- 视频与字幕 ----

    public int getVideoRadioPosition() {
        return sp.getInt(VIDEO_RADIO_POSITION, 0);
    }

    public void setVideoRadioPosition(int position) {
        sp.edit().putInt(VIDEO_RADIO_POSITION, position).apply();
    }

    public boolean getIsSrt() {
        // Subtitles default to on, unlike background music, which defaults to off.
        return sp.getBoolean(IS_SRT, true);
    }

    public void setIsSrt(boolean isSrt) {
        sp.edit().putBoolean(IS_SRT, isSrt).apply();
    }

    public int getSrtSize() {
        return sp.getInt(SRT_SIZE, DEFAULT_SRT_SIZE);
    }

    public void setSrtSize(int size) {
        sp.edit().putInt(SRT_SIZE, size).apply();
    }

    /**
     * 字幕颜色，按保存时的写法返回（提交给服务端）。
     */
    public String getSrtColor() {
        return sp.getString(SRT_COLOR, DEFAULT_SRT_COLOR);
    }

    /**
     * 字幕颜色，带 "#" 前缀，供 Color.parseColor 使用。
     */
    public String getSrtColorWithHash() {
        String color = getSrtColor();
        // Adds "#" only when it is missing: "FFFFFF" becomes "#FFFFFF", "#FF0000" stays as it is,
        // and a value StringUtil.isNotEmpty rejects is returned unchanged.
        if (StringUtil.isNotEmpty(color) && !color.startsWith("#")) {
            color = "#" + color;
        }
        return color;
    }

    public void setSrtColor(String color) {
        sp.edit().putString(SRT_COLOR, color).apply();
    }

    public int getSrtPosition() {
        return sp.getInt(SRT_POSITION, 0);
    }

    public void setSrtPosition(int position) {
        sp.edit().putInt(SRT_POSITION, position).apply();
    }

    public boolean getIsPaintingSettingsLocal() {
        return sp.getBoolean(IS_PAINTING_SETTINGS_LOCAL, false);
    }

    public void setIsPaintingSettingsLocal(boolean isLocal) {
        sp.edit().putBoolean(IS_PAINTING_SETTINGS_LOCAL, isLocal).apply();
    }

    // ---- 次数与会员 ----

    /**
     * 非会员已用的工具次数；开通会员后清零。
     */
    public int getConsumeNums() {
        return sp.getInt(CONSUME_NUMS, 0);
    }

    public void setConsumeNums(int nums) {
        sp.edit().putInt(CONSUME_NUMS, nums).apply();
    }

    public int getCameraFreeNums() {
        return sp.getInt(CAMERA_FREE_NUMS, 0);
    }

    public void setCameraFreeNums(int nums) {
        sp.edit().putInt(CAMERA_FREE_NUMS, nums).apply();
    }

    /**
     * "1" 为会员，空为未开通。
     */
    public String getVipStatus() {
        return sp.getString(VIP_STATUS, "");
    }

    /**
     * 会员到期时间，形如 "yyyy-MM-dd HH:mm:ss"。
     */
    public String getVipEndTime() {
        return sp.getString(VIP_END_TIME, "");
    }

    // ---- 主播数据 ----

    public int getAnchorDetailVersion() {
        // 0 means no anchor data version has been saved yet.
        return sp.getInt(ANCHOR_DETAIL_VERSION, 0);
    }

    public void setAnchorDetailVersion(int version) {
        sp.edit().putInt(ANCHOR_DETAIL_VERSION, version).apply();
    }

    public int getAnchorTypeDetailVersion() {
        return sp.getInt(ANCHOR_TYPE_DETAIL_VERSION, 0);
    }

    public void setAnchorTypeDetailVersion(int version) {
        sp.edit().putInt(ANCHOR_TYPE_DETAIL_VERSION, version).apply();
    }

    public void setVoicePersonId(String id) {
        sp.edit().putString(VOICE_PERSON_ID, id).apply();
    }

    // ---- 每日记录 ----

    /**
     * 最近一次启动的日期 yyyy-MM-dd。
     */
    public String getIsTodayFirst() {
        // Empty until the first save, so it differs from any real date string.
        return sp.getString(IS_TODAY_FIRST, "");
    }

    public void setIsTodayFirst(String day) {
        sp.edit().putString(IS_TODAY_FIRST, day).apply();
    }

    /**
     * 留存统计的日期，"0" 表示尚未记录。
     */
    public String getIsRetainFirst() {
        return sp.getString(IS_RETAIN_FIRST, "0");
    }

    public void setIsRetainFirst(String day) {
        sp.edit().putString(IS_RETAIN_FIRST, day).apply();
    }
}
