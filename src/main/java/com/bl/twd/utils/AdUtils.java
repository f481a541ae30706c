/*
 * Reads an ad-tracking id from the meta-data of the app's own manifest.
 */
package com.bl.twd.utils;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 广告归因。
 */
public class AdUtils {

    /**
     * 安装包的广告追踪 id（清单 meta-data "TRACK_ID"），没有时为空串。
     *
     * @param packageName 应用包名
     */
    public static String getTrackId(Application application, String packageName) {
        try {
            ApplicationInfo info = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data; the value goes through
            // toString, so a numeric TRACK_ID also comes back as text.
            if (info.metaData != null) {
                Object trackId = info.metaData.get("TRACK_ID");
                if (trackId != null) {
                    return trackId.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
