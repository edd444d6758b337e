// Stand-in for Braze's notification factory type.
package com.appboy;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;

import com.appboy.configuration.AppboyConfigurationProvider;
import com.appboy.models.push.BrazeNotificationPayload;

public interface IAppboyNotificationFactory {
    Notification createNotification(AppboyConfigurationProvider appConfigurationProvider, Context context, Bundle notificationExtras, Bundle appboyExtras);

    Notification createNotification(BrazeNotificationPayload payload);
}
