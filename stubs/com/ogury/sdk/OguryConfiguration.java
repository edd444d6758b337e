// Stand-in for Ogury's start configuration: the app id.
package com.ogury.sdk;

import android.content.Context;

public class OguryConfiguration {
    final String assetKey;

    private OguryConfiguration(String assetKey) {
        this.assetKey = assetKey;
    }

    public static class Builder {
        private final String assetKey;

        /**
         * The context is ignored here, though Ogury's start takes only this configuration and
         * needs a context.
         */
        public Builder(Context context, String assetKey) {
            this.assetKey = assetKey;
        }

        public OguryConfiguration build() {
            return new OguryConfiguration(assetKey);
        }
    }
}
