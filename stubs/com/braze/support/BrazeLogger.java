// Stand-in for Braze's logger (Braze's SDK is not served with this API): writes to android.util.Log.
package com.braze.support;

import android.util.Log;

public class BrazeLogger {
    public static String getBrazeLogTag(Class<?> type) {
        return "Braze " + type.getSimpleName();
    }

    public static void v(String tag, String message) {
        Log.v(tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
