/*
 * Callbacks for delivered and opened notification payloads, and for device token results.
 */
package com.melravo.unity.notifications

interface IPushNotificationListener {
    fun onMessageReceived(notification: String)
    fun onMessageOpened(notification: String)
    fun onTokenReceived(deviceToken: String, error: String?)
}
