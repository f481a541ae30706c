/*
 * Shows short toasts from any thread. It uses the application context and hands work to a
 * main-looper handler when called off the main thread. The Activity overloads resolve a string
 * resource or forward to show.
 */
package com.bl.baseutils.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 短提示，可在任意线程调用。
 */
public class ToastUtil {

    /**
     * Created once for the class and bound to the main looper, so posted toasts run on the UI
     * thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void show(Context context, String msg) {
        if (context == null) {
            return;
        }
        // The application context lets the toast outlive the caller's activity without holding it.
        final Context appContext = context.getApplicationContext();
        // On the main thread the toast shows right away; any other thread posts it to the main
        // handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
        } else {
            handler.post(() -> Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show());
        }
    }

    public static void show(Activity activity, int resId) {
        if (activity == null) {
            return;
        }
        // The resource is resolved to text here, then the Context overload shows it.
        show(activity, activity.getString(resId));
    }

    public static void showToast(Activity activity, String msg) {
        show(activity, msg);
    }

    public static void showToastRes(Activity activity, int resId) {
        show(activity, resId);
    }
}
