// Stand-in for Braze's notification helpers: a content intent that opens the app's launch activity
// with the notification extras, and the uninstall-tracking flag; the other calls do nothing here.
package com.appboy.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.appboy.models.push.BrazeNotificationPayload;
import com.braze.configuration.BrazeConfigurationProvider;

import java.util.Random;

public class AppboyNotificationUtils {
    public static final String UNINSTALL_TRACKING_KEY = "appboy_uninstall_tracking";

    public static void setContentIntentIfPresent(Context context, NotificationCompat.Builder builder, Bundle notificationExtras) {
        // Braze's helper points the content intent at a broadcast to its push receiver; this stub
        // starts the launch activity directly, with the push's extras.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        intent.putExtras(notificationExtras);
        // A request code of its own, so that this intent does not update one that the app made.
        builder.setContentIntent(PendingIntent.getActivity(context, new Random().nextInt(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }

    public static boolean isUninstallTrackingPush(Bundle notificationExtras) {
        return "true".equals(notificationExtras.getString(UNINSTALL_TRACKING_KEY));
    }

    /**
     * Does nothing here, while Braze broadcasts that a push arrived; the calls below that set
     * ticker, sound, priority and the rest also do nothing.
     */
    public static void sendPushMessageReceivedBroadcast(Context context, Bundle notificationExtras) {}

    public static void wakeScreenIfAppropriate(Context context, BrazeConfigurationProvider configurationProvider, Bundle notificationExtras) {}

    public static void setNotificationDurationAlarm(Context context, Class<?> receiver, int notificationId, int duration) {}

    public static void prefetchBitmapsIfNewlyReceivedStoryPush(Context context, Bundle notificationExtras, Bundle appboyExtras) {}

    public static void setTickerIfPresent(NotificationCompat.Builder builder, BrazeNotificationPayload payload) {}

    public static void setSetShowWhen(NotificationCompat.Builder builder, BrazeNotificationPayload payload) {}

    public static void setDeleteIntent(Context context, NotificationCompat.Builder builder, Bundle notificationExtras) {}

    public static void setLargeIconIfPresentAndSupported(NotificationCompat.Builder builder, BrazeNotificationPayload payload) {}

    public static void setSoundIfPresentAndSupported(NotificationCompat.Builder builder, BrazeNotificationPayload payload) {}

    public static void setPriorityIfPresentAndSupported(NotificationCompat.Builder builder, Bundle notificationExtras) {}

    public static void setCategoryIfPresentAndSupported(NotificationCompat.Builder builder, BrazeNotificationPayload payload) {}

    public static void setVisibilityIfPresentAndSupported(NotificationCompat.Builder builder, BrazeNotificationPayload payload) {}

    public static void setNotificationBadgeNumberIfPresent(NotificationCompat.Builder builder, BrazeNotificationPayload payload) {}

    public static void handleContentCardsSerializedCardIfPresent(BrazeNotificationPayload payload) {}
}
