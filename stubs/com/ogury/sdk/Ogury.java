// Stand-in for Ogury's SDK (the ad network is not served): a non-blank app id starts, a blank one
// throws.
package com.ogury.sdk;

import android.util.Log;

public class Ogury {
    public static void start(OguryConfiguration configuration) {
        Log.i("Ogury", "start: " + configuration.assetKey);
        if (configuration.assetKey == null || configuration.assetKey.trim().isEmpty()) {
            throw new IllegalArgumentException("Ogury needs an asset key");
        }
    }
}
