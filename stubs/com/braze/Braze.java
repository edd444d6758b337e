// Stand-in for Braze's SDK (no Braze server here): registering a token logs it; the notification
// factory that is set is kept for AppboyFirebaseMessagingService.
package com.braze;

import android.content.Context;

import com.appboy.IAppboyNotificationFactory;
import com.braze.configuration.BrazeConfigurationProvider;
import com.braze.support.BrazeLogger;

public class Braze {
    private static final String TAG = BrazeLogger.getBrazeLogTag(Braze.class);
    private static IAppboyNotificationFactory customNotificationFactory;

    public static Braze getInstance(Context context) {
        return new Braze();
    }

    public static String getConfiguredApiKey(Context context) {
        return BrazeConfigurationProvider.metaData(context).getString(BrazeConfigurationProvider.API_KEY);
    }

    public static void setCustomAppboyNotificationFactory(IAppboyNotificationFactory factory) {
        customNotificationFactory = factory;
    }

    public static IAppboyNotificationFactory getCustomAppboyNotificationFactory() {
        return customNotificationFactory;
    }

    public void registerAppboyPushMessages(String token) {
        BrazeLogger.v(TAG, "Registering push token: " + token);
    }
}
