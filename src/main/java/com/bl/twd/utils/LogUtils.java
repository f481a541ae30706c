/*
 * Appends time-stamped lines to two text files under the app's files directory through
 * FileUtil.saveFile, which creates the log folder on the first write. The class lock keeps
 * concurrent callers from interleaving their writes.
 */
package com.bl.twd.utils;

import com.bl.twd.BaseApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 把日志追加到应用目录下的日志文件，供日志页分享或清除。
 */
public class LogUtils {

    private static final String LOG_DIR = BaseApplication.getInstance().getFilesDir().getAbsolutePath() + "/log/";

    /** 调试日志 */
    public static String debugFilePath = LOG_DIR + "debug.txt";
    /** 运行日志 */
    public static String logFilePath = LOG_DIR + "log.txt";

    private static String line(String msg) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        return time + " " + msg + "\n";
    }

    public static synchronized void saveLogFile(String msg) {
        FileUtil.saveFile(logFilePath, line(msg), true);
    }

    public static synchronized void saveDebugLog(String msg) {
        FileUtil.saveFile(debugFilePath, line(msg), true);
    }
}
