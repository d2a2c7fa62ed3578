/*
 * Forwards each message to android.util.Log at info, debug, warning or error level under the
 * caller's tag.
 */
package com.dorravik.libs.utils;

import android.util.Log;

/**
 * Log lines through android.util.Log.
 */
public class LogUtils {

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
