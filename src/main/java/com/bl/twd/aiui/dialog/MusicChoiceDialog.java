package com.bl.twd.aiui.dialog;

import android.app.Activity;
import android.view.View;

import com.bl.twd.download.DownloadTask;
import com.bl.twd.net.callback.OnConfirmListener;
import com.bl.twd.utils.CommonSetting;

/**
 * Asks whether a downloaded track becomes the background music. Confirm stores it the way the
 * music list does ("name;path;url" as the path) and then tells the listener; cancel changes
 * nothing.
 */
public class MusicChoiceDialog extends ConfirmDialog2 {

    private DownloadTask task;
    private OnConfirmListener onConfirmListener;

    public MusicChoiceDialog(Activity activity) {
        super(activity);
        setTitleText("背景音乐");
        setNegativeButton("取消", null);
        setPositiveButton("使用", 0, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (task != null) {
                    CommonSetting.instance().setBackgroundMusicName(task.name);
                    CommonSetting.instance().setBackgroundMusicPath(task.name + ";" + task.path + ";" + task.url);
                    CommonSetting.instance().setBackgroundMusicPath2(task.url);
                }
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm(true);
                }
            }
        });
    }

    public void setTask(DownloadTask task) {
        this.task = task;
        setMessage("是否使用《" + task.name + "》作为背景音乐？");
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }
}
