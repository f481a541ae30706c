/*
 * Holds one analytics event name constant for video editing.
 */
package com.bl.twd.manager;

/**
 * 友盟事件名。
 */
public class UmengEvents {

    public static final String VIDEO_EDIT = "video_edit";
}
