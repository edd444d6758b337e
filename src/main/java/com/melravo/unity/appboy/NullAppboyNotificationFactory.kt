/*
 * A Braze notification factory whose two createNotification overloads both return null, whatever
 * they are passed. AppboyMessagingObserver sets it as Braze's custom factory when the
 * display-notifications-disabled flag reads true.
 */
package com.melravo.unity.appboy

import android.app.Notification
import android.content.Context
import android.os.Bundle
import com.appboy.IAppboyNotificationFactory
import com.appboy.configuration.AppboyConfigurationProvider
import com.appboy.models.push.BrazeNotificationPayload

class NullAppboyNotificationFactory : IAppboyNotificationFactory {
    override fun createNotification(appConfigurationProvider: AppboyConfigurationProvider?, context: Context?, notificationExtras: Bundle?, appboyExtras: Bundle?): Notification? = null
    override fun createNotification(payload: BrazeNotificationPayload?): Notification? = null
}
