// Stand-in for HyprMX's callback types.
package com.hyprmx.android.sdk.core;

public interface HyprMXIf {
    interface HyprMXInitializationListener {
        void initializationComplete();

        void initializationFailed();
    }
}
