/*
 * Bridges Firebase messaging callbacks to Braze. A new token is registered with Braze only when an
 * API key is configured and the Braze configuration allows registration from onNewToken. Each
 * skipped case is logged verbosely along with the token. An incoming message goes to Braze's
 * handler only when AppboyUtils classes it as Braze's, meaning push_source is absent or null.
 */
package com.melravo.unity.appboy

import android.content.Context
import com.appboy.AppboyFirebaseMessagingService
import com.appboy.support.StringUtils
import com.braze.Braze
import com.braze.configuration.BrazeConfigurationProvider
import com.braze.support.BrazeLogger
import com.google.firebase.messaging.RemoteMessage
import com.melravo.unity.notifications.utils.AndroidMeta
import com.melravo.unity.plugincomposition.IMessagingObserver

class AppboyMessagingObserver : IMessagingObserver {

    companion object {
        private val TAG = BrazeLogger.getBrazeLogTag(AppboyFirebaseMessagingService::class.java)
    }

    override fun onNewToken(context: Context, newToken: String) {
        if (StringUtils.isNullOrEmpty(Braze.getConfiguredApiKey(context))) {
            BrazeLogger.v(TAG, "No configured API key, not registering token in onNewToken. Token: $newToken")
            return
        }
        if (!BrazeConfigurationProvider(context).isFirebaseMessagingServiceOnNewTokenRegistrationEnabled) {
            BrazeLogger.v(TAG, "Automatic FirebaseMessagingService.OnNewToken() registration disabled, not registering token: $newToken")
            return
        }
        BrazeLogger.v(TAG, "Registering Firebase push token in onNewToken. Token: $newToken")
        Braze.getInstance(context).registerAppboyPushMessages(newToken)
    }

    override fun onMessageReceived(context: Context, remoteMessage: RemoteMessage) {
        val data = remoteMessage.data
        if (!AppboyUtils.isAppboyMessage(data)) {
            return
        }

        // When AndroidMeta reports this flag as true, Braze's custom notification factory is set
        // to one that always returns null, before the message is handed over. Nothing in this
        // method clears it again afterwards.
        if (AndroidMeta.getBoolean(context, MetaKey.DisableDisplayNotifications)) {
            Braze.setCustomAppboyNotificationFactory(NullAppboyNotificationFactory())
        }

        // Braze's own handler gets the whole RemoteMessage, not just the data map checked above.
        AppboyFirebaseMessagingService.handleBrazeRemoteMessage(context, remoteMessage)
    }

    override fun onDeletedMessages(context: Context) {

    }

    override fun onMessageSent(context: Context, message: String) {

    }

    override fun onSendError(context: Context, message: String, error: Exception) {

    }
}
