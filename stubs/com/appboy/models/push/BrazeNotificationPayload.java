// Stand-in for Braze's push payload: keeps what it is given; this stand-in knows no push durations
// or push stories.
package com.appboy.models.push;

import android.content.Context;
import android.os.Bundle;

import com.braze.configuration.BrazeConfigurationProvider;

public class BrazeNotificationPayload {
    private final Context context;
    private final BrazeConfigurationProvider configurationProvider;
    private final Bundle notificationExtras;
    private final Bundle appboyExtras;

    public BrazeNotificationPayload(Context context, BrazeConfigurationProvider configurationProvider, Bundle notificationExtras, Bundle appboyExtras) {
        this.context = context;
        this.configurationProvider = configurationProvider;
        this.notificationExtras = notificationExtras;
        this.appboyExtras = appboyExtras;
    }

    public static Bundle getAttachedAppboyExtras(Bundle notificationExtras) {
        Bundle extra = notificationExtras.getBundle("extra");
        return extra != null ? extra : new Bundle();
    }

    public Context getContext() {
        return context;
    }

    public BrazeConfigurationProvider getConfigurationProvider() {
        return configurationProvider;
    }

    public Bundle getNotificationExtras() {
        return notificationExtras;
    }

    public Bundle getAppboyExtras() {
        return appboyExtras;
    }

    /**
     * Always null here, and isPushStory always false, whatever the extras hold; Braze's payload
     * reads both from the push.
     */
    public Integer getPushDuration() {
        return null;
    }

    public boolean isPushStory() {
        return false;
    }
}
