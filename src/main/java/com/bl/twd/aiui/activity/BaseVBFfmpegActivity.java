package com.bl.twd.aiui.activity;

import androidx.viewbinding.ViewBinding;

/**
 * A view-binding screen that runs ffmpeg work; the running task is kept in ffmpegTask (or
 * convertTask), as FfmpegConverter returned it.
 */
public abstract class BaseVBFfmpegActivity<VB extends ViewBinding> extends BaseVBActivity<VB> {

    protected Object ffmpegTask;
    protected Object convertTask;
}
