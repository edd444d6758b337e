/*
 * Forwards Firebase messaging events to the Unity side. New tokens are passed straight through,
 * and data messages are both reported to the wrapper and handed to the presentation manager, which
 * may display them. Deletion, send and send-error events are ignored.
 */
package com.melravo.unity.notifications.observers

import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import com.melravo.unity.notifications.MelravoNotificationsUnityWrapper
import com.melravo.unity.notifications.presentation.MelravoNotificationsPresentationManager
import com.melravo.unity.plugincomposition.IMessagingObserver

class MessagingObserver : IMessagingObserver {
    override fun onNewToken(context: Context?, token: String?) {
        MelravoNotificationsUnityWrapper.onNewToken(token)
    }

    override fun onMessageReceived(context: Context?, remoteMessage: RemoteMessage?) {
        if (context == null || remoteMessage == null) return
        // Messages with no data payload, such as notification-only messages, are dropped here
        // entirely.
        if (!remoteMessage.data.isNullOrEmpty()) {
            MelravoNotificationsUnityWrapper.onReceiveNotification(context, remoteMessage.data)
            MelravoNotificationsPresentationManager.onReceiveNotification(context, remoteMessage.data)
        }
    }

    override fun onDeletedMessages(context: Context?) {}

    override fun onMessageSent(context: Context?, messageId: String?) {}

    override fun onSendError(context: Context?, messageId: String?, exception: Exception?) {}
}
