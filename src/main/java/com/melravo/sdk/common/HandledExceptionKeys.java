/*
 * Keys that open each reported log line, as in "reported_exception: ...".
 */
package com.melravo.sdk.common;

public class HandledExceptionKeys {
    public static final String REPORTED_EXCEPTION = "reported_exception";
    public static final String UNEXPECTED_EXCEPTION = "unexpected_exception";
}
