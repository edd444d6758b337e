/*
 * Forwards each lifecycle callback to one Braze Unity activity wrapper. On create and on a new
 * intent, it first checks the activity's intent for a notification data payload, and only then
 * calls the wrapper. The payload sits in the "extra" bundle under the package name plus
 * ".DataPayload". AppboyRichPushNotificationPresenter writes extras in that same layout. A payload
 * that reads back as a string map goes to MelravoNotificationsUnityWrapper.onOpenNotification.
 */
package com.melravo.unity.appboy

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.appboy.unity.AppboyUnityActivityWrapper
import com.melravo.unity.notifications.MelravoNotificationsUnityWrapper
import com.melravo.unity.plugincomposition.IActivityObserver

class AppboyActivityObserver : IActivityObserver {
    private val appboyUnityActivityWrapper = AppboyUnityActivityWrapper()

    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        onActivityIntent(activity)
        appboyUnityActivityWrapper.onCreateCalled(activity)
    }

    override fun onStart(activity: Activity) {
        appboyUnityActivityWrapper.onStartCalled(activity)
    }

    override fun onResume(activity: Activity) {
        appboyUnityActivityWrapper.onResumeCalled(activity)
    }

    override fun onPause(activity: Activity) {
        appboyUnityActivityWrapper.onPauseCalled(activity)
    }

    override fun onStop(activity: Activity) {
        appboyUnityActivityWrapper.onStopCalled(activity)
    }

    override fun onNewIntent(activity: Activity, intent: Intent) {
        onActivityIntent(activity)
        appboyUnityActivityWrapper.onNewIntentCalled(intent, activity)
    }

    private fun onActivityIntent(activity: Activity) {
        val intent = activity.intent ?: return
        val dataPayloadKey = activity.packageName + ".DataPayload"
        // Only the nested layout counts: an intent without "extra", or one that already carries
        // the payload key at top level, is skipped.
        if (intent.hasExtra("extra") && !intent.hasExtra(dataPayloadKey)) {
            val bundle = intent.getBundleExtra("extra") ?: return
            if (!bundle.containsKey(dataPayloadKey)) {
                return
            }
            val payloadMap = getDataPayloadMap(bundle, dataPayloadKey) ?: return
            MelravoNotificationsUnityWrapper.onOpenNotification(payloadMap)
        }
    }

    /**
     * Returns null when the extras are null, the key is missing, the value is not a HashMap, or
     * reading it throws; only a throw is logged. Erasure stops the cast from checking the entry
     * types, hence the suppressed warning.
     */
    private fun getDataPayloadMap(extras: Bundle?, key: String): Map<String, String>? {
        return try {
            @Suppress("UNCHECKED_CAST")
            extras?.getSerializable(key) as? HashMap<String, String>
        } catch (e: Exception) {
            Log.e("MelravoNotifications", "Can't parse data payload", e)
            null
        }
    }
}
