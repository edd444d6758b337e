/*
 * Static helpers that write info, warning and error lines to the Android log under one tag, which
 * ExceptionReporter also uses.
 */
package com.melravo.sdk.common;

import android.util.Log;

public class Logger {

    static final String TAG = "MelravoSdk";

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
