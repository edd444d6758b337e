// Stand-in for HyprMX's initialisation states.
package com.hyprmx.android.sdk.core;

public enum HyprMXState {
    NOT_INITIALIZED,
    INITIALIZATION_COMPLETE,
    INITIALIZATION_FAILED
}
