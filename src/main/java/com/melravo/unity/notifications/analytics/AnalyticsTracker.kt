/*
 * Posts one analytics event as a single-element JSON array on a background IO coroutine, so send
 * returns before the request finishes. Retry timings come from NotificationConfig. A null or empty
 * url, or a post that reports failure, passes the body to cacheEvent, which only logs it.
 */
package com.melravo.unity.notifications.analytics

import android.util.Log
import com.google.gson.Gson
import com.melravo.unity.notifications.models.NotificationConfig
import com.melravo.unity.notifications.networking.INetworkService
import com.melravo.unity.notifications.utils.RetryPolicy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class AnalyticsTracker(
    private val url: String?,
    private val notificationConfig: NotificationConfig,
    private val networkService: INetworkService,
) {

    private val gson = Gson()

    /**
     * SupervisorJob keeps one failing send from cancelling the others launched in this scope.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    fun send(eventMap: Map<String, String>) {
        scope.launch {
            // For example, one event map becomes [{"event_name":"push_delivered", ...}].
            val bodyData = gson.toJson(listOf(eventMap))
            if (url.isNullOrEmpty()) {
                cacheEvent(bodyData)
                return@launch
            }
            val retryPolicy = RetryPolicy(
                notificationConfig.analyticsSendingMinDelayMs,
                notificationConfig.analyticsSendingMaxDelayMs,
                notificationConfig.analyticsSendingRequestTimeoutMs,
                notificationConfig.analyticsSendingRetriesTimeoutMs
            )
            val isSent = networkService.post(url, bodyData, retryPolicy)
            // A false result from post falls back to cacheEvent.
            if (!isSent) {
                cacheEvent(bodyData)
            }
        }
    }

    private fun cacheEvent(bodyData: String) {
        Log.d("MelravoNotifications", "Cache event: $bodyData")
    }
}
