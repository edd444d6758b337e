/*
 * Channel settings and analytics retry timings in milliseconds, as NotificationsData reads them
 * from the manifest meta-data with defaults.
 */
package com.melravo.unity.notifications.models

data class NotificationConfig(
    val channelId: String,
    val channelName: String,
    val channelDescription: String,
    val showNotificationsInForeground: Boolean,
    val showNotificationsForThirdPartyProviders: Boolean,
    val analyticsSendingMinDelayMs: Long,
    val analyticsSendingMaxDelayMs: Long,
    val analyticsSendingRequestTimeoutMs: Long,
    val analyticsSendingRetriesTimeoutMs: Long
)
