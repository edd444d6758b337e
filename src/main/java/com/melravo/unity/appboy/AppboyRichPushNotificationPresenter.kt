/*
 * Extends the base rich push presenter so that Braze messages get Braze's builder settings and
 * side effects. createNotificationBuilder starts from the base population and, for Braze data,
 * applies Braze settings from a converted payload. showNotification lets the base show the
 * notification first, then builds the payload again to broadcast receipt, wake the screen and set
 * a duration alarm. getBrazeNotificationPayload is the shared converter behind both. It returns
 * null for uninstall-tracking pushes, for eagerly displayed in-app test pushes while an activity
 * is registered, and for data lacking the "t" and "a" keys.
 */
package com.melravo.unity.appboy

import android.content.Context
import android.os.Bundle
import androidx.core.app.NotificationCompat
import com.appboy.AppboyFirebaseMessagingService
import com.appboy.BrazePushReceiver
import com.appboy.models.push.BrazeNotificationPayload
import com.appboy.push.AppboyNotificationActionUtils
import com.appboy.push.AppboyNotificationUtils
import com.appboy.ui.inappmessage.AppboyInAppMessageManager
import com.braze.configuration.BrazeConfigurationProvider
import com.braze.support.BrazeLogger
import com.melravo.unity.notifications.models.NotificationConfig
import com.melravo.unity.notifications.networking.INetworkService
import com.melravo.unity.notifications.presentation.base.RichPushNotificationPresenter

class AppboyRichPushNotificationPresenter(
    private val notificationConfig: NotificationConfig,
    networkService: INetworkService
) : RichPushNotificationPresenter(notificationConfig, networkService) {

    companion object {
        private val TAG = BrazeLogger.getBrazeLogTag(AppboyFirebaseMessagingService::class.java)
    }

    override suspend fun showNotification(context: Context, data: Map<String, String>): Int? {
        // A null id from the base means nothing was shown, so no Braze side effects run.
        val notificationId = super.showNotification(context, data) ?: return null
        // This path does not check AppboyUtils.isAppboyMessage, so any data that converts into a
        // payload triggers the broadcast and wake-up.
        getBrazeNotificationPayload(context, data, notificationId)?.let { payload ->
            AppboyNotificationUtils.sendPushMessageReceivedBroadcast(context, payload.notificationExtras)
            AppboyNotificationUtils.wakeScreenIfAppropriate(context, payload.configurationProvider, payload.notificationExtras)
            // The alarm is scheduled only when the payload has a duration, keyed by the same
            // notificationId and aimed at BrazePushReceiver.
            payload.pushDuration?.let { AppboyNotificationUtils.setNotificationDurationAlarm(context, BrazePushReceiver::class.java, notificationId, it) }
        }
        return notificationId
    }

    override suspend fun createNotificationBuilder(context: Context, data: Map<String, String>, notificationId: Int): NotificationCompat.Builder? {
        val notificationBuilder = NotificationCompat.Builder(context, notificationConfig.channelId)
        val builder = super.populateNotificationBuilder(notificationBuilder, context, data, notificationId)
        // Non-Braze data gets the base builder unchanged. For Braze data, a null payload makes
        // this method return null even though the base builder was already populated.
        if (AppboyUtils.isAppboyMessage(data)) {
            return getBrazeNotificationPayload(context, data, notificationId)?.let { payload ->
                brazePopulateNotificationBuilder(builder, payload)
            }
        }
        return builder
    }

    /**
     * Returns null only for a null builder. A missing context or configuration provider returns
     * the builder as the base populated it, without any Braze settings.
     */
    private fun brazePopulateNotificationBuilder(notificationBuilder: NotificationCompat.Builder?, payload: BrazeNotificationPayload): NotificationCompat.Builder? {
        if (notificationBuilder == null) {
            BrazeLogger.d(TAG, "NotificationBuilder is null. Not populate notification builder")
            return null
        }
        BrazeLogger.v(TAG, "Using BrazeNotificationPayload: $payload")
        val context: Context? = payload.context
        if (context == null) {
            BrazeLogger.d(TAG, "BrazeNotificationPayload has null context. Not populate notification builder")
            return notificationBuilder
        }
        val configurationProvider = payload.configurationProvider
        if (configurationProvider == null) {
            BrazeLogger.d(TAG, "BrazeNotificationPayload has null app configuration provider. Not populate notification builder")
            return notificationBuilder
        }
        val notificationExtras: Bundle = payload.notificationExtras
        AppboyNotificationUtils.prefetchBitmapsIfNewlyReceivedStoryPush(context, notificationExtras, payload.appboyExtras)
        // Forced on, so tapping the notification dismisses it.
        notificationBuilder.setAutoCancel(true)
        AppboyNotificationUtils.setTickerIfPresent(notificationBuilder, payload)
        AppboyNotificationUtils.setSetShowWhen(notificationBuilder, payload)
        AppboyNotificationUtils.setContentIntentIfPresent(context, notificationBuilder, notificationExtras)
        AppboyNotificationUtils.setDeleteIntent(context, notificationBuilder, notificationExtras)
        AppboyNotificationUtils.setLargeIconIfPresentAndSupported(notificationBuilder, payload)
        AppboyNotificationUtils.setSoundIfPresentAndSupported(notificationBuilder, payload)
        AppboyNotificationUtils.setPriorityIfPresentAndSupported(notificationBuilder, notificationExtras)
        AppboyNotificationActionUtils.addNotificationActions(notificationBuilder, payload)
        AppboyNotificationUtils.setCategoryIfPresentAndSupported(notificationBuilder, payload)
        AppboyNotificationUtils.setVisibilityIfPresentAndSupported(notificationBuilder, payload)
        AppboyNotificationUtils.setNotificationBadgeNumberIfPresent(notificationBuilder, payload)
        return notificationBuilder
    }

    private fun getBrazeNotificationPayload(context: Context, data: Map<String, String>, notificationId: Int): BrazeNotificationPayload? {
        // Every data entry is copied as a string extra, so the bundle holds the sender's raw
        // fields alongside the Braze keys added below.
        val notificationExtras = Bundle()
        for ((key, value) in data.entries) {
            notificationExtras.putString(key, value)
        }
        val attachedAppboyExtras: Bundle = BrazeNotificationPayload.getAttachedAppboyExtras(notificationExtras)
        // The map is copied into a HashMap so it can be stored as Serializable.
        // AppboyActivityObserver later reads this key back with a safe cast to HashMap.
        attachedAppboyExtras.putSerializable("${context.packageName}.DataPayload", HashMap(data))
        notificationExtras.putBundle("extra", attachedAppboyExtras)
        // A timestamp supplied by the sender is kept. Otherwise the current time is used, and
        // since each call builds a fresh bundle, the builder and showNotification can record
        // different times.
        if (!notificationExtras.containsKey("appboy_push_received_timestamp")) {
            notificationExtras.putLong("appboy_push_received_timestamp", System.currentTimeMillis())
        }
        val configurationProvider = BrazeConfigurationProvider(context)
        if (AppboyNotificationUtils.isUninstallTrackingPush(notificationExtras)) {
            return null
        }
        // Both the configuration flag and a test key equal to "true" are required. Even then, null
        // is returned only while the in-app message manager has an activity; otherwise the push is
        // treated normally.
        if (configurationProvider.isInAppMessageTestPushEagerDisplayEnabled && isInAppMessageTestPush(notificationExtras)) {
            if (AppboyInAppMessageManager.getInstance().activity != null) {
                return null
            }
        }
        val payload = BrazeNotificationPayload(context, configurationProvider, notificationExtras, attachedAppboyExtras)
        // Runs before the notification-message check, so content card handling happens even when
        // this method returns null.
        AppboyNotificationUtils.handleContentCardsSerializedCardIfPresent(payload)
        if (isNotificationMessage(notificationExtras)) {
            // Stores this presenter's notification id so the Braze extras refer to the same
            // notification.
            notificationExtras.putInt("nid", notificationId)
            // The flag is set to true unless the incoming data already carried that key.
            if (payload.isPushStory && !notificationExtras.containsKey("appboy_story_newly_received")) {
                notificationExtras.putBoolean("appboy_story_newly_received", true)
            }
            return payload
        }
        return null
    }

    private fun isInAppMessageTestPush(extras: Bundle): Boolean {
        // Matches exactly: a value such as "True" or "1" does not count as a test push.
        return extras.containsKey("ab_push_fetch_test_triggers_key") && extras.getString("ab_push_fetch_test_triggers_key") == "true"
    }

    private fun isNotificationMessage(extras: Bundle): Boolean {
        // Only requires that both keys are present; their values are not checked.
        return extras.containsKey("t") && extras.containsKey("a")
    }
}
