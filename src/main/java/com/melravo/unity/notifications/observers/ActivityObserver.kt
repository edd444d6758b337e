/*
 * Hooks the host activity's lifecycle into the notification flow. On creation it reports any
 * notification the app was opened from and makes sure the notification channel exists. A new
 * intent is handled the same way as the launch intent. Resume and pause keep the presentation
 * manager's foreground flag current, and that flag decides whether incoming pushes are shown while
 * the app is visible.
 */
package com.melravo.unity.notifications.observers

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.melravo.unity.notifications.MelravoNotificationsUnityWrapper
import com.melravo.unity.notifications.presentation.MelravoNotificationsPresentationManager
import com.melravo.unity.notifications.utils.NotificationsData
import com.melravo.unity.plugincomposition.IActivityObserver

class ActivityObserver : IActivityObserver {
    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        onActivityIntent(activity)
        val notificationConfig = NotificationsData.getNotificationConfig(activity)
        MelravoNotificationsPresentationManager.createNotificationChannel(activity, notificationConfig)
    }

    override fun onStart(activity: Activity) {}

    override fun onResume(activity: Activity) {
        MelravoNotificationsPresentationManager.handleAppStateChanged(true)
    }

    override fun onPause(activity: Activity) {
        MelravoNotificationsPresentationManager.handleAppStateChanged(false)
    }

    override fun onStop(activity: Activity) {}

    override fun onNewIntent(activity: Activity, intent: Intent?) {
        // The intent is replaced first because onActivityIntent reads only activity.intent, so
        // without this it would see the old extras.
        activity.intent = intent
        onActivityIntent(activity)
    }

    private fun onActivityIntent(activity: Activity) {
        val startIntent = activity.intent
        // The extra key depends on the app's package, e.g. package com.example.game gives the key
        // com.example.game.DataPayload.
        val payloadName = activity.packageName + ".DataPayload"

        // Check if intent has data
        if (startIntent != null && startIntent.hasExtra(payloadName)) {
            val payload = getDataPayloadMap(startIntent.extras, payloadName)
            if (payload != null) {
                MelravoNotificationsUnityWrapper.onOpenNotification(payload)
            }
        }
    }

    private fun getDataPayloadMap(extras: Bundle?, payloadName: String): Map<String, String>? {
        return try {
            // A missing extra, a null Bundle or a value that is not a HashMap gives null through
            // the safe cast, and only exceptions thrown while reading the extra are logged.
            extras?.getSerializable(payloadName) as? HashMap<String, String>
        } catch (e: Exception) {
            Log.e("MelravoNotifications", "Can't parse data payload", e)
            null
        }
    }
}
