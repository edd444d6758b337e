// Stand-in for Braze's configuration: the flags come from the app's manifest meta-data, off when absent.
package com.braze.configuration;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.appboy.configuration.AppboyConfigurationProvider;

public class BrazeConfigurationProvider extends AppboyConfigurationProvider {
    public static final String API_KEY = "com.braze.API_KEY";
    public static final String ON_NEW_TOKEN_REGISTRATION_ENABLED = "com.braze.FIREBASE_MESSAGING_SERVICE_ON_NEW_TOKEN_REGISTRATION_ENABLED";
    public static final String TEST_PUSH_EAGER_DISPLAY_ENABLED = "com.braze.IN_APP_MESSAGE_TEST_PUSH_EAGER_DISPLAY_ENABLED";

    private final Bundle metaData;

    public BrazeConfigurationProvider(Context context) {
        // Braze's own provider reads its settings from app resources or runtime configuration, not
        // from manifest meta-data.
        metaData = metaData(context);
    }

    public boolean isFirebaseMessagingServiceOnNewTokenRegistrationEnabled() {
        return metaData.getBoolean(ON_NEW_TOKEN_REGISTRATION_ENABLED, false);
    }

    public boolean isInAppMessageTestPushEagerDisplayEnabled() {
        return metaData.getBoolean(TEST_PUSH_EAGER_DISPLAY_ENABLED, false);
    }

    public static Bundle metaData(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData != null ? metaData : new Bundle();
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }
}
