package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for Crashlytics, the crash-reporting service (not on Maven Central): the members the
 * app calls, writing to Logcat instead of sending reports.
 */
public class Crashlytics {
    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.e(TAG, "non-fatal", throwable);
    }

    public static void log(String message) {
        Log.w(TAG, message);
    }

    public static void setString(String key, String value) {
        Log.i(TAG, key + "=" + value);
    }
}
