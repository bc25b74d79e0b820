/*
 * Static wrappers over android.util.Log that write under the tag "FLH" unless the caller passes
 * its own tag. Each method passes the message through String.valueOf, so a null message is logged
 * as the text "null".
 */
package com.syvodor.www.information.util;

import android.util.Log;

/**
 * Log output of the app, under one tag unless the caller gives its own.
 */
public class LogUtil {
    private static final String TAG = "FLH";

    public static void verbose(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
