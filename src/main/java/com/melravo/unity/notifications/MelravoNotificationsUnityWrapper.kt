/*
 * Bridges Firebase messaging events and token requests to one registered listener. Each incoming
 * data map becomes a NotificationPayload, which is serialized to JSON for the listener, and
 * delivered ones are also reported to analytics. Until processLaunchOptions sets initialized, the
 * newest delivered payload and the newest opened payload each wait in a single slot, and
 * processLaunchOptions replays them once. Token requests run through loadAppToken, whose result
 * reaches the listener through onNewToken and sendUpdatedToken. All state lives in this singleton
 * and is shared by every caller.
 */
package com.melravo.unity.notifications

import android.app.NotificationManager
import android.content.Context
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.melravo.unity.notifications.analytics.AnalyticsEventMapper
import com.melravo.unity.notifications.analytics.AnalyticsTracker
import com.melravo.unity.notifications.models.NotificationPayload
import com.melravo.unity.notifications.models.NotificationsStatus
import com.melravo.unity.notifications.networking.VolleyNetworkService
import com.melravo.unity.notifications.utils.NotificationsData
import com.unity3d.player.UnityPlayer

object MelravoNotificationsUnityWrapper {
    private const val PUSH_DELIVERED = "push_delivered"

    /**
     * After initialization, any event that arrives while this is null is dropped rather than
     * queued.
     */
    private var notificationListener: IPushNotificationListener? = null
    /**
     * Holds only one payload, so a second delivery before initialization overwrites the first.
     */
    private var cachedNotificationDelivered: String? = null
    private var cachedNotificationOpen: String? = null
    /**
     * The last non-null token, kept so that later sends can repeat it.
     */
    private var deviceToken: String? = null
    /**
     * Set only by processLaunchOptions and never reset to false.
     */
    private var initialized = false
    private val gson = Gson()

    fun onReceiveNotification(context: Context, notification: Map<String, String>) {
        val notificationPayload = toNotificationPayload(notification)
        val payloadJson = toJson(notificationPayload)
        // Analytics runs for every delivery, both before and after initialization, while opened
        // notifications are not tracked here.
        trackReceiveNotification(context, notificationPayload)
        if (!initialized) {
            cachedNotificationDelivered = payloadJson
        } else {
            notificationListener?.onMessageReceived(payloadJson)
        }
    }

    fun onOpenNotification(notification: Map<String, String>) {
        val notificationPayload = toNotificationPayload(notification)
        val payloadJson = toJson(notificationPayload)
        if (!initialized) {
            cachedNotificationOpen = payloadJson
        } else {
            notificationListener?.onMessageOpened(payloadJson)
        }
    }

    /**
     * A null token leaves the stored token unchanged, but the stored token, if there is one, is
     * still sent again.
     */
    fun onNewToken(token: String?) {
        if (token != null) {
            deviceToken = token
        }
        sendUpdatedToken()
    }

    fun setListener(listener: IPushNotificationListener) {
        notificationListener = listener
    }

    fun registerForRemoteNotifications() {
        loadAppToken()
    }

    fun setAnalyticsUrl(url: String) {
        Log.d("MelravoNotifications", "Set analytics url: $url")
        NotificationsData.setAnalyticsUrl(UnityPlayer.currentActivity, url)
    }

    fun processLaunchOptions() {
        // Set before the replay, so events that arrive after this go straight to the listener
        // instead of into the slots.
        initialized = true
        cachedNotificationDelivered?.let {
            notificationListener?.onMessageReceived(it)
            // Cleared even when no listener is set, so setListener must be called first or the
            // cached payload is lost.
            cachedNotificationDelivered = null
        }
        cachedNotificationOpen?.let {
            notificationListener?.onMessageOpened(it)
            cachedNotificationOpen = null
        }
    }

    fun getNotificationsStatus(): String {
        val manager = NotificationManagerCompat.from(UnityPlayer.currentActivity)
        val pushEnabled: Boolean = manager.areNotificationsEnabled()
        // Keyed by channel id, a channel counts as enabled unless its importance is
        // IMPORTANCE_NONE.
        val nativeCategoriesEnabled: Map<String, Boolean> =
            manager.notificationChannelsCompat.map { it.id to (it.importance != NotificationManager.IMPORTANCE_NONE) }
                .toMap()
        val groupsCategoriesEnabled: Map<String, Boolean> =
            manager.notificationChannelGroupsCompat.map { it.id to !it.isBlocked }.toMap()
        val notificationsStatus =
            NotificationsStatus(pushEnabled, nativeCategoriesEnabled, groupsCategoriesEnabled)
        return gson.toJson(notificationsStatus)
    }

    /**
     * Passes the known device token, if any, to the listener with an empty error.
     */
    private fun sendUpdatedToken() {
        deviceToken?.let { token ->
            notificationListener?.onTokenReceived(token, "")
        }
    }

    private fun loadAppToken() {
        try {
            // The completion callback runs later. A successful task with a null result goes to
            // onNewToken(null), which re-sends any earlier token.
            FirebaseMessaging.getInstance().token
                .addOnCompleteListener { task: Task<String?> ->
                    if (!task.isSuccessful) {
                        Log.e("MelravoNotifications", "Fail request push token", task.exception)
                        // Failure is reported as an empty token plus the exception message, or
                        // Unknown error when the exception has no message.
                        notificationListener?.onTokenReceived("", task.exception?.message ?: "Unknown error")
                        return@addOnCompleteListener
                    }
                    onNewToken(task.result)
                }
        } catch (e: Exception) {
            // A synchronous throw, like a failed task above, reports an empty token plus the
            // message to the listener.
            Log.e("MelravoNotifications", "Fail request push token", e)
            notificationListener?.onTokenReceived("", e.message ?: "Unknown error")
        }
    }

    private fun trackReceiveNotification(
        context: Context,
        notificationPayload: NotificationPayload
    ) {
        // Reads the url and config from NotificationsData for this context and builds a new
        // network service and tracker on each delivery. Because posting runs on a coroutine, send
        // returns at once.
        val url = NotificationsData.getAnalyticsUrl(context)
        val notificationConfig = NotificationsData.getNotificationConfig(context)
        val networkService = VolleyNetworkService(context, notificationConfig)

        val analyticsTracker = AnalyticsTracker(url, notificationConfig, networkService)
        val payload = AnalyticsEventMapper.toAnalyticsEvent(
            notificationPayload,
            PUSH_DELIVERED,
            context
        )
        analyticsTracker.send(payload)
    }

    private fun toNotificationPayload(notification: Map<String, String>): NotificationPayload {
        // The whole data map becomes rawData as JSON. The "ppt" entry picks the type, which falls
        // back to "unknown" when the key is absent.
        val rawData: String = gson.toJson(notification)
        val rawDataType: String = notification["ppt"] ?: "unknown"
        return NotificationPayload(rawData, rawDataType)
    }

    private fun toJson(notificationPayload: NotificationPayload): String {
        return gson.toJson(notificationPayload)
    }

}
