package com.melravo.unity.notifications.analytics

import android.content.Context
import android.os.Build
import com.melravo.unity.notifications.models.NotificationPayload

object AnalyticsEventMapper {

    fun toAnalyticsEvent(
        notificationPayload: NotificationPayload,
        eventName: String,
        context: Context
    ): Map<String, String> {
        return mapOf(
            "device_model" to getDeviceModel(),
            "os_version" to Build.VERSION.RELEASE,
            "platform" to "Android",
            "app_version" to getAppVersion(context),
            "event_name" to eventName,
            "client_timestamp" to System.currentTimeMillis().toString(),
            "raw_data" to notificationPayload.rawData,
            "raw_data_type" to notificationPayload.rawDataType
        )
    }

    private fun getDeviceModel(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        // The manufacturer prefix and any separator after it are dropped. For example,
        // MANUFACTURER "Google" with MODEL "Google Pixel 7" gives "Pixel 7". A MODEL that is only
        // the manufacturer is kept whole.
        return if (model.length > manufacturer.length && model.startsWith(manufacturer, true)) {
            model.substring(manufacturer.length).trimStart { !it.isLetterOrDigit() }
        } else model
    }

    private fun getAppVersion(context: Context): String {
        return try {
            // If the package lookup throws, app_version is sent as an empty string.
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }
}
