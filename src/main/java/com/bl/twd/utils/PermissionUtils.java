/*
 * Reports whether a permission is held, with a separate check for all-files access.
 */
package com.bl.twd.utils;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import androidx.core.content.ContextCompat;

/**
 * 权限检查。
 */
public class PermissionUtils {

    /**
     * 是否已授予权限。所有文件访问权限（MANAGE_EXTERNAL_STORAGE）在 Android 11 及以上由系统开关（AppOps）决定。
     */
    public static boolean checkPermission(Context context, String permission) {
        if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // From Android 11, all-files access is a user switch recorded as an app op, so
            // MODE_ALLOWED counts as granted. The ordinary runtime check remains a second way to
            // pass.
            return appOps.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(),
                    context.getPackageName()) == AppOpsManager.MODE_ALLOWED
                    || ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
