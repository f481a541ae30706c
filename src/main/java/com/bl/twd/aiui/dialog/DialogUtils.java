package com.bl.twd.aiui.dialog;

import android.app.Activity;

/**
 * Shows the home page's dialogs.
 */
public class DialogUtils {

    public static void showConfirmDialog(Activity activity, String title, String message, String confirmText,
                                         String cancelText, DialogCallbacks.ConfirmListener listener) {
        ConfirmDialog.show(activity, title, message, confirmText, cancelText, listener);
    }

    /**
     * The declaration that the app's content is made by AI.
     */
    public static void showDeclarationDialog(Activity activity) {
        ConfirmDialog.showTip(activity, "声明", "本应用生成的文字、图片和视频均由人工智能生成，仅供参考，请勿用于违法用途。");
    }
}
