/* Stand-in for Toaster / ToastUtils by getActivity (com.hjq.toast, not served by any registry here): shows
 * a short system toast from any thread. init(Application) must run first, as in the real library. */
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

public final class ToastUtils {

    private static Application sApplication;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static Toast sToast;

    private ToastUtils() {
    }

    public static void init(Application application) {
        sApplication = application;
    }

    public static boolean isInit() {
        return sApplication != null;
    }

    public static void show(int id) {
        checkToastState();
        show(sApplication.getResources().getText(id));
    }

    public static void show(final CharSequence text) {
        checkToastState();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(text);
        } else {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    showNow(text);
                }
            });
        }
    }

    public static void cancel() {
        if (sToast != null) {
            sToast.cancel();
            sToast = null;
        }
    }

    private static void showNow(CharSequence text) {
        cancel();
        int duration = text.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        // The stub shows a plain system toast from Toast.makeText, while the real library puts the
        // text in a view made by its toast style.
        sToast = Toast.makeText(sApplication, text, duration);
        sToast.show();
    }

    private static void checkToastState() {
        if (sApplication == null) {
            throw new IllegalStateException("ToastUtils has not been initialized");
        }
    }
}
