// Stand-in for Braze's notification actions: this stand-in adds none.
package com.appboy.push;

import androidx.core.app.NotificationCompat;

import com.appboy.models.push.BrazeNotificationPayload;

public class AppboyNotificationActionUtils {
    public static void addNotificationActions(NotificationCompat.Builder builder, BrazeNotificationPayload payload) {}
}
