// Stand-in for Braze's string helpers.
package com.appboy.support;

public class StringUtils {
    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
