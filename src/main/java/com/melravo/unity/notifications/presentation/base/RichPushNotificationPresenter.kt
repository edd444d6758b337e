/*
 * The built-in presenter: a notification on the configured channel with the push's title ("t"),
 * text ("a") and picture (a URL under "image_url"), which opens the app's launch activity with the
 * data under the "<package>.DataPayload" extra.
 */
package com.melravo.unity.notifications.presentation.base

import android.app.PendingIntent
import android.content.Context
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.melravo.unity.notifications.models.NotificationConfig
import com.melravo.unity.notifications.networking.INetworkService
import com.melravo.unity.notifications.presentation.IPushNotificationPresenter
import java.util.concurrent.atomic.AtomicInteger

/**
 * Open, so a subclass can override createNotificationBuilder and reuse
 * populateNotificationBuilder.
 */
open class RichPushNotificationPresenter(
    private val config: NotificationConfig,
    private val networkService: INetworkService
) : IPushNotificationPresenter {

    companion object {
        const val IMAGE_URL_KEY = "image_url"
        /**
         * Starts from the clock cut to Int; incrementAndGet wraps into negative values past
         * Int.MAX_VALUE. The id is also the PendingIntent request code, so notifications get
         * separate pending intents and FLAG_UPDATE_CURRENT does not overwrite another one's
         * extras.
         */
        private val nextNotificationId = AtomicInteger(System.currentTimeMillis().toInt())
    }

    override suspend fun showNotification(context: Context, data: Map<String, String>): Int? {
        // The id is taken before the builder, so a null builder uses up an id, posts nothing and
        // returns null.
        val notificationId = nextNotificationId.incrementAndGet()
        val builder = createNotificationBuilder(context, data, notificationId) ?: return null
        NotificationManagerCompat.from(context).notify(notificationId, builder.build())
        return notificationId
    }

    open suspend fun createNotificationBuilder(context: Context, data: Map<String, String>, notificationId: Int): NotificationCompat.Builder? =
        populateNotificationBuilder(NotificationCompat.Builder(context, config.channelId), context, data, notificationId)

    protected suspend fun populateNotificationBuilder(
        builder: NotificationCompat.Builder, context: Context, data: Map<String, String>, notificationId: Int
    ): NotificationCompat.Builder {
        // Title and text are null when "t" or "a" is missing from the data.
        builder.setSmallIcon(context.applicationInfo.icon)
            .setContentTitle(data["t"])
            .setContentText(data["a"])
            .setAutoCancel(true)
        // The picture load suspends, so posting waits for it; a failed or null load leaves the
        // default style.
        data[IMAGE_URL_KEY]?.let { url ->
            loadBitmap(url)?.let { builder.setStyle(NotificationCompat.BigPictureStyle().bigPicture(it)) }
        }
        // Without a launch intent the notification gets no content intent, so a tap opens nothing.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return builder
        // Copied into a HashMap because putExtra needs a Serializable, which Map is not.
        intent.putExtra("${context.packageName}.DataPayload", HashMap(data))
        return builder.setContentIntent(
            PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        )
    }

    /**
     * Any exception from the network service turns into null here, so the notification still
     * shows.
     */
    private suspend fun loadBitmap(url: String) = try {
        networkService.loadBitmap(url)
    } catch (e: Exception) {
        Log.d("MelravoNotifications", "Notification shown without its picture", e)
        null
    }
}
