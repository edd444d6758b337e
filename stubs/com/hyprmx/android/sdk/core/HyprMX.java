// Stand-in for HyprMX's SDK (the ad network is not served): a non-blank app id starts, a blank one
// fails, and the state says which; what it is given is logged.
package com.hyprmx.android.sdk.core;

import android.content.Context;
import android.util.Log;

import com.hyprmx.android.sdk.consent.ConsentStatus;

public class HyprMX {
    public static final HyprMX INSTANCE = new HyprMX();
    private volatile HyprMXState state = HyprMXState.NOT_INITIALIZED;

    public void initialize(Context context, String appId, String userId, ConsentStatus consentStatus,
                           HyprMXIf.HyprMXInitializationListener listener) {
        Log.i("HyprMX", "initialize: " + appId + ", user " + userId + ", " + consentStatus);
        if (appId == null || appId.trim().isEmpty()) {
            state = HyprMXState.INITIALIZATION_FAILED;
            listener.initializationFailed();
        } else {
            state = HyprMXState.INITIALIZATION_COMPLETE;
            listener.initializationComplete();
        }
    }

    public HyprMXState getInitializationState() {
        return state;
    }
}
