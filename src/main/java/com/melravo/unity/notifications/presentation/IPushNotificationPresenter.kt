package com.melravo.unity.notifications.presentation

import android.content.Context

interface IPushNotificationPresenter {
    /**
     * Shows the push and gives the notification's id, or null when nothing was shown.
     */
    suspend fun showNotification(context: Context, data: Map<String, String>): Int?
}
