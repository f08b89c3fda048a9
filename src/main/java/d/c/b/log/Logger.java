/*
 * Static wrappers over Android logging gated by a fixed level; errors and warnings are also sent
 * to Crashlytics, while info messages stay in logcat only.
 */
package d.c.b.log;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class Logger {
    /**
     * VERBOSE is the lowest level, so every check below passes.
     */
    private static int logLevel = Log.VERBOSE;

    public static void logError(String tag, Throwable ex) {
        if (logLevel <= Log.ERROR) {
            Log.e(tag, ex.toString());
            Crashlytics.logException(ex);
        }
    }

    public static void logInfo(String tag, String message) {
        if (logLevel <= Log.INFO) {
            Log.i(tag, message);
        }
    }

    public static void logWarning(final String tag, final String message) {
        if (logLevel <= Log.WARN) {
            Log.w(tag, message);
            Crashlytics.log(message);
        }
    }
}
