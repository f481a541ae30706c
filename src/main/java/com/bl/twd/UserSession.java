package com.bl.twd;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import com.bl.twd.utils.Utils;

import java.security.MessageDigest;

/**
 * The device and app values sent in the "base" part of every request, read once per process.
 * summary is the device summary id; it stays empty until BaseApplication.setSummary sets it.
 */
public class UserSession {
    private static UserSession instance;

    public String deviceId;
    public String osId = "android";
    public String language = "zh_hans";
    public String version;
    public String userAgent;
    public String uag;
    public String summary = "";
    public String sha1 = "";

    private UserSession() {
        BaseApplication app = BaseApplication.getInstance();
        deviceId = Utils.getDeviceId(app);
        version = Utils.getVersionName();
        userAgent = Build.MODEL;
        uag = System.getProperty("http.agent");
    }

    public static synchronized UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    /**
     * Reads the SHA-1 of the app's signing certificate into sha1, as upper-case hex pairs joined by
     * ":".
     */
    public void fetchSha1() {
        try {
            BaseApplication app = BaseApplication.getInstance();
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            byte[] digest = MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray());
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                if (i > 0) {
                    builder.append(":");
                }
                builder.append(String.format("%02X", digest[i] & 0xff));
            }
            sha1 = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
