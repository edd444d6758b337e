/*
 * The game's messaging service: hands each Firebase call to the plug-ins' messaging observers.
 */
package com.melravo.unity.plugincomposition

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class PluginCompositionMessagingService : FirebaseMessagingService() {
    /**
     * Built on the first callback, not when the service is created, with the service as context,
     * and kept for as long as the service lives.
     */
    private val observers by lazy {
        PluginObservers.create(this, PluginObservers.MESSAGING_OBSERVERS, IMessagingObserver::class.java)
    }

    /**
     * Every observer is called in list order; if one throws, the observers after it are not
     * called.
     */
    override fun onNewToken(token: String) {
        observers.forEach { it.onNewToken(this, token) }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        observers.forEach { it.onMessageReceived(this, remoteMessage) }
    }

    override fun onDeletedMessages() {
        observers.forEach { it.onDeletedMessages(this) }
    }

    override fun onMessageSent(messageId: String) {
        observers.forEach { it.onMessageSent(this, messageId) }
    }

    override fun onSendError(messageId: String, exception: Exception) {
        observers.forEach { it.onSendError(this, messageId, exception) }
    }
}
