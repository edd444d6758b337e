// Stand-in for Fyber's ad manager (the ad network is not served): a non-blank app id starts, a blank
// one fails; the setters log what they are given.
package com.fyber.inneractive.sdk.external;

import android.content.Context;
import android.util.Log;

public class InneractiveAdManager {
    private static final String TAG = "Fyber";

    public static void initialize(Context context, String appId, OnFyberMarketplaceInitializedListener listener) {
        Log.i(TAG, "initialize: " + appId);
        listener.onFyberMarketplaceInitialized(appId == null || appId.trim().isEmpty()
                ? OnFyberMarketplaceInitializedListener.FyberInitStatus.FAILED
                : OnFyberMarketplaceInitializedListener.FyberInitStatus.SUCCESSFULLY);
    }

    public static void setUserId(String userId) {
        Log.i(TAG, "setUserId: " + userId);
    }

    public static void setGdprConsent(boolean consent) {
        Log.i(TAG, "setGdprConsent: " + consent);
    }

    public static void setUSPrivacyString(String privacyString) {
        Log.i(TAG, "setUSPrivacyString: " + privacyString);
    }
}
