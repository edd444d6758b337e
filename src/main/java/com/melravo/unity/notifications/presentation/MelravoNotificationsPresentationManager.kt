/*
 * Decides whether and how an incoming push is displayed. onReceiveNotification moves the work onto
 * an IO coroutine, where it loads the config, filters by foreground state and push source, ensures
 * the channel exists, and hands the data to a presenter. The presenter is a class named in the
 * manifest metadata, built by reflection with the config and a fresh Volley network service. The
 * built-in rich presenter is used when no such class is named or it can't be built. isForeground
 * is written by lifecycle callbacks and read from the background scope.
 */
package com.melravo.unity.notifications.presentation

import android.content.Context
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationManagerCompat
import com.melravo.unity.notifications.models.NotificationConfig
import com.melravo.unity.notifications.networking.INetworkService
import com.melravo.unity.notifications.networking.VolleyNetworkService
import com.melravo.unity.notifications.presentation.base.RichPushNotificationPresenter
import com.melravo.unity.notifications.utils.AndroidMeta
import com.melravo.unity.notifications.utils.NotificationsData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object MelravoNotificationsPresentationManager {
    /**
     * SupervisorJob keeps one failed notification coroutine from cancelling the scope and, with
     * it, later notifications.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    @Volatile
    private var isForeground = false

    fun handleAppStateChanged(foreground: Boolean) {
        isForeground = foreground
    }

    fun onReceiveNotification(context: Context, notification: Map<String, String>) {
        scope.launch {
            val config = NotificationsData.getNotificationConfig(context)
            if (!needShowNotification(notification, config)) return@launch
            createNotificationChannel(context, config)
            createNotification(notification, context, config)
        }
    }

    /**
     * A push is shown only if the app is in the background or foreground display is allowed, and
     * it carries a push_source key or third-party pushes are allowed. For example, a foreground
     * push without push_source needs both config flags true.
     */
    internal fun needShowNotification(notification: Map<String, String>, config: NotificationConfig) =
        (!isForeground || config.showNotificationsInForeground)
            && (notification["push_source"] != null || config.showNotificationsForThirdPartyProviders)

    fun createNotificationChannel(context: Context, config: NotificationConfig) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return // Notification channels are not available on old Android
        val notificationManager = NotificationManagerCompat.from(context)
        // An existing channel is left as it is, so later changes to the configured name or
        // description never reach it.
        if (notificationManager.getNotificationChannelCompat(config.channelId) != null) return
        val channel = NotificationChannelCompat.Builder(
            config.channelId,
            NotificationManagerCompat.IMPORTANCE_HIGH
        )
            .setName(config.channelName)
            .setDescription(config.channelDescription)
            .build()
        notificationManager.createNotificationChannel(channel)
    }

    internal suspend fun createNotification(data: Map<String, String>, context: Context, config: NotificationConfig) {
        getPushNotificationPresenter(context, config).showNotification(context, data)
    }

    private fun getPushNotificationPresenter(context: Context, config: NotificationConfig): IPushNotificationPresenter {
        val networkService = VolleyNetworkService(context, config)
        return getCustomPushNotificationPresenter(context, config, networkService)
            ?: RichPushNotificationPresenter(config, networkService)
    }

    private fun getCustomPushNotificationPresenter(
        context: Context,
        config: NotificationConfig,
        networkService: INetworkService
    ): IPushNotificationPresenter? {
        val className = AndroidMeta.getString(context, "com.melravo.unity.notifications.NOTIFICATION_PRESENTER")
            ?: return null
        // Any exception during lookup or construction, such as a missing class or a missing public
        // (NotificationConfig, INetworkService) constructor, is logged and gives null, so the rich
        // presenter is used instead.
        return createObject(className, config, networkService)
    }

    private fun <T> createObject(
        className: String, config: NotificationConfig, networkService: INetworkService
    ): T? {
        return try {
            Class.forName(className)
                .getConstructor(NotificationConfig::class.java, INetworkService::class.java)
                .newInstance(config, networkService) as T
        } catch (e: Exception) {
            Log.e("MelravoNotifications", "Can't create object for class $className", e)
            null
        }
    }
}
