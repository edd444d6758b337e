/*
 * The plug-in's settings: the notification config from the manifest meta-data, each value with a
 * default, and the analytics URL that Unity sets, kept in SharedPreferences so that a push which
 * wakes the app later still finds it.
 */
package com.melravo.unity.notifications.utils

import android.content.Context
import com.melravo.unity.notifications.models.NotificationConfig

object NotificationsData {
    /**
     * Prefix of every meta-data key read here.
     */
    private const val Base = "com.melravo.unity.notifications."
    private const val PREFERENCES = "melravo_notifications"
    private const val ANALYTICS_URL = "analytics_url"

    /**
     * Read from the manifest on each call: missing text values take the defaults given here,
     * missing flags read as false, and the four timings are milliseconds.
     */
    fun getNotificationConfig(context: Context) = NotificationConfig(
        channelId = AndroidMeta.getString(context, "${Base}CHANNEL_ID") ?: "default",
        channelName = AndroidMeta.getString(context, "${Base}CHANNEL_NAME") ?: "Notifications",
        channelDescription = AndroidMeta.getString(context, "${Base}CHANNEL_DESCRIPTION") ?: "",
        showNotificationsInForeground = AndroidMeta.getBoolean(context, "${Base}SHOW_IN_FOREGROUND"),
        showNotificationsForThirdPartyProviders = AndroidMeta.getBoolean(context, "${Base}SHOW_THIRD_PARTY_PROVIDERS"),
        analyticsSendingMinDelayMs = getLong(context, "${Base}ANALYTICS_MIN_DELAY_MS", 1_000),
        analyticsSendingMaxDelayMs = getLong(context, "${Base}ANALYTICS_MAX_DELAY_MS", 30_000),
        analyticsSendingRequestTimeoutMs = getLong(context, "${Base}ANALYTICS_REQUEST_TIMEOUT_MS", 10_000),
        analyticsSendingRetriesTimeoutMs = getLong(context, "${Base}ANALYTICS_RETRIES_TIMEOUT_MS", 120_000)
    )

    fun getAnalyticsUrl(context: Context): String? =
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(ANALYTICS_URL, null)

    /**
     * apply writes in the background, but a read in the same process sees the new value at once.
     */
    fun setAnalyticsUrl(context: Context, url: String) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(ANALYTICS_URL, url).apply()
    }

    /**
     * Numeric meta-data comes back as text and is parsed: 2500 gives 2500, while a missing value,
     * 1.5 or a word gives the default.
     */
    private fun getLong(context: Context, key: String, default: Long) =
        AndroidMeta.getString(context, key)?.toLongOrNull() ?: default
}
