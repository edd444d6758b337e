package com.melravo.sdk.common;

import android.util.Log;

/**
 * Reports exceptions that the SDK handled, by logging them under their key.
 */
public class ExceptionReporter {

    private static final ExceptionReporter instance = new ExceptionReporter();

    public static ExceptionReporter getInstance() {
        return instance;
    }

    public void report(String key, String message) {
        Log.e(Logger.TAG, key + ": " + message);
    }

    public void report(String key, Throwable throwable) {
        Log.e(Logger.TAG, key + ": " + throwable, throwable);
    }
}
