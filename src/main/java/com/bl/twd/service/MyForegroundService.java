/*
 * Shows the progress of a work being generated as a notification that this bound service updates
 * in place. A client binds, receives the ProgressBinder from onBind and calls updateProgress,
 * which forwards to showProgress here.
 */
package com.bl.twd.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.bl.twd.R;

/**
 * 作品生成期间绑定的服务：用通知显示生成进度，由 VideoGenerator 绑定并通过 ProgressBinder 更新。
 */
public class MyForegroundService extends Service {

    /**
     * Both ids are fixed, so each update replaces the previous notification instead of adding
     * another.
     */
    private static final String CHANNEL_ID = "video_generate";
    private static final int NOTIFICATION_ID = 1001;

    private final ProgressBinder binder = new ProgressBinder(this);

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    void showProgress(String text, int progress) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Channels exist only from Android O; the channel is created on first use, at low
        // importance so the updates make no sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "作品生成", NotificationManager.IMPORTANCE_LOW));
            }
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        Notification notification = builder
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(text + progress + "%")
                .setProgress(100, progress, false)
                .setOngoing(progress < 100)
                .build();
        if (manager != null) {
            manager.notify(NOTIFICATION_ID, notification);
        }
    }
}
