// Stand-in for Braze's handling of a Firebase push: builds the payload from the message's data,
// asks the factory set on Braze (or a plain default one) for a notification and posts what it gives.
package com.appboy;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.appboy.configuration.AppboyConfigurationProvider;
import com.appboy.models.push.BrazeNotificationPayload;
import com.braze.Braze;
import com.braze.configuration.BrazeConfigurationProvider;
import com.braze.support.BrazeLogger;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class AppboyFirebaseMessagingService {
    private static final String TAG = BrazeLogger.getBrazeLogTag(AppboyFirebaseMessagingService.class);

    /**
     * Braze's own handler returns false for a message that lacks Braze's push marker; this stub
     * treats every message as a Braze push, posts the notification directly and always returns
     * true.
     */
    public static boolean handleBrazeRemoteMessage(Context context, RemoteMessage remoteMessage) {
        Bundle extras = new Bundle();
        for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
            extras.putString(entry.getKey(), entry.getValue());
        }
        BrazeLogger.d(TAG, "Handling Braze push: " + extras);
        BrazeNotificationPayload payload = new BrazeNotificationPayload(context, new BrazeConfigurationProvider(context),
                extras, BrazeNotificationPayload.getAttachedAppboyExtras(extras));
        IAppboyNotificationFactory factory = Braze.getCustomAppboyNotificationFactory();
        Notification notification = (factory != null ? factory : new DefaultFactory()).createNotification(payload);
        if (notification == null) {
            BrazeLogger.d(TAG, "The notification factory gave no notification");
            return true;
        }
        NotificationManagerCompat.from(context).notify((int) System.currentTimeMillis(), notification);
        return true;
    }

    private static class DefaultFactory implements IAppboyNotificationFactory {
        @Override
        public Notification createNotification(AppboyConfigurationProvider provider, Context context, Bundle extras, Bundle appboyExtras) {
            return new NotificationCompat.Builder(context, "com_appboy_default_notification_channel")
                    .setSmallIcon(context.getApplicationInfo().icon)
                    .setContentTitle(extras.getString("t"))
                    .setContentText(extras.getString("a"))
                    .build();
        }

        @Override
        public Notification createNotification(BrazeNotificationPayload payload) {
            return createNotification(payload.getConfigurationProvider(), payload.getContext(),
                    payload.getNotificationExtras(), payload.getAppboyExtras());
        }
    }
}
