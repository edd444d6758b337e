// Stand-in for Ogury's error: an error code.
package com.ogury.core;

public class OguryError {
    private final int errorCode;

    public OguryError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
