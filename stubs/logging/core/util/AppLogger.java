/* Stand-in for the app's in-house logger (no library serves it). The app's code named it under 28
 * packages (app.common.log, applog.core.impl, common.log.util, logger.core.util ... AppLogger, plus
 * logkit.util.log.Logger, applog.core.logger.Logger, app.log.util.Logger, logging.tracing.trace.Trace
 * and the obfuscated o8〇0〇.O88.Oo0.Oo0_2); the callers now all use this one class. Static methods that
 * write to android.util.Log under the tag "AppLogger". */
package logging.core.util;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppLogger {

    private static final String TAG = "AppLogger";
    private static final int MAX_LENGTH = 3000;

    private AppLogger() {
    }

    public static void d(String msg) {
        println(Log.DEBUG, TAG, msg);
    }

    public static void i(String msg) {
        println(Log.INFO, TAG, msg);
    }

    public static void e(String msg) {
        println(Log.ERROR, TAG, msg);
    }

    public static void e(String tag, String msg) {
        println(Log.ERROR, tag, msg);
    }

    public static void log(Object msg) {
        println(Log.DEBUG, TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        println(Log.DEBUG, TAG, msg);
    }

    public static void print(String msg) {
        println(Log.INFO, TAG, msg);
    }

    public static void error(String msg) {
        println(Log.ERROR, TAG, msg);
    }

    public static void logError(String msg) {
        println(Log.ERROR, TAG, msg);
    }

    public static void logFailure(String msg) {
        println(Log.WARN, TAG, msg);
    }

    /** 格式化后打印JSON；不是JSON时原样打印 */
    public static void logJson(String json) {
        String text = json;
        if (json != null) {
            String trimmed = json.trim();
            try {
                if (trimmed.startsWith("{")) {
                    text = new JSONObject(trimmed).toString(2);
                } else if (trimmed.startsWith("[")) {
                    text = new JSONArray(trimmed).toString(2);
                }
            } catch (JSONException e) {
                text = json;
            }
        }
        println(Log.DEBUG, TAG, text);
    }

    /** 打印调用处（类、方法、行号） */
    public static void trace() {
        println(Log.DEBUG, TAG, caller());
    }

    /** 打印调用处和msg */
    public static void trace(String msg) {
        println(Log.DEBUG, TAG, caller() + " " + msg);
    }

    /** 打印一条分隔线，标出一段新的日志 */
    public static void reset() {
        println(Log.DEBUG, TAG, "---------------- reset at " + caller() + " ----------------");
    }

    private static String caller() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        for (StackTraceElement element : stack) {
            if (!element.getClassName().equals(AppLogger.class.getName())) {
                return element.getClassName() + "." + element.getMethodName() + "(" + element.getFileName() + ":"
                        + element.getLineNumber() + ")";
            }
        }
        return "";
    }

    private static void println(int priority, String tag, String msg) {
        String text = String.valueOf(msg);
        for (int start = 0; start < text.length() || start == 0; start += MAX_LENGTH) {
            Log.println(priority, tag, text.substring(start, Math.min(text.length(), start + MAX_LENGTH)));
            if (text.isEmpty()) {
                break;
            }
        }
    }
}
