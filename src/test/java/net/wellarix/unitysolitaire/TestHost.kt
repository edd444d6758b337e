// Drives the app as its hosts would: Android starts the activity and the service, Unity calls the
// wrapper, Firebase delivers pushes.
package net.wellarix.unitysolitaire

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.google.firebase.messaging.RemoteMessage
import com.melravo.unity.notifications.IPushNotificationListener
import com.melravo.unity.notifications.MelravoNotificationsUnityWrapper
import com.melravo.unity.plugincomposition.PluginCompositionActivity
import com.melravo.unity.plugincomposition.PluginCompositionMessagingService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A getter, so each access returns the application Robolectric set up for the current test.
 */
val context: Context get() = RuntimeEnvironment.getApplication()

/**
 * The extra under which a shown push keeps its data map in the tap intent; tests compare that
 * extra with the map they delivered.
 */
val dataPayloadKey get() = "${context.packageName}.DataPayload"

/**
 * Polls every 20 ms and idles the main looper between checks, so work posted there can run. A
 * condition that is already true returns at once. Past timeoutMs, check throws
 * IllegalStateException.
 */
fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "Timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/** Lets background work run for a while, for checks that something did not happen. */
fun settle(ms: Long = 500) {
    // Built on waitUntil so the main looper keeps running during the pause. An ms from about 10
    // 000 up lets waitUntil's default timeout fire first and throw.
    val end = System.currentTimeMillis() + ms
    waitUntil { System.currentTimeMillis() > end }
}

/**
 * Only creates the activity; callers chain start() and resume() when they need it in the
 * foreground.
 */
fun launch(intent: Intent? = null) = Robolectric.buildActivity(PluginCompositionActivity::class.java, intent).create()

/**
 * A new service on each call, built by Robolectric, so onCreate has run before any push is handed
 * to it.
 */
fun messagingService(): PluginCompositionMessagingService =
    Robolectric.buildService(PluginCompositionMessagingService::class.java).create().get()

/**
 * Hands a message built from the data map alone to onMessageReceived, as Firebase would.
 */
fun deliver(data: Map<String, String>) = messagingService().onMessageReceived(RemoteMessage(data))

/**
 * Reads the framework NotificationManager's shadow, which also records notifications posted
 * through NotificationManagerCompat.
 */
fun posted(): List<Notification> =
    shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications

/**
 * Substring match over every log line of the test, whatever its tag.
 */
fun logged(text: String) = ShadowLog.getLogs().any { text in it.msg }

fun setMeta(key: String, value: Any) {
    // Edits the metadata Robolectric keeps for the app's package, which later application-info
    // lookups return.
    val metaData = shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).applicationInfo!!.metaData
    // A Boolean stays a Boolean so a getBoolean read finds it; any other value is stored as its
    // toString(), so a number reads back as a string.
    when (value) {
        is Boolean -> metaData.putBoolean(key, value)
        else -> metaData.putString(key, value.toString())
    }
}

/** Static state lives for the whole test class: a test that needs a fresh start resets it. */
fun resetStatic(type: Class<*>, field: String, value: Any?) {
    // getDeclaredField finds only fields declared on type itself, and isAccessible opens private
    // ones.
    val f = type.getDeclaredField(field).apply { isAccessible = true }
    val current = f.get(null)
    // An AtomicBoolean is set in place rather than replaced, so code holding that object sees the
    // change, and a final field needs no reassignment. value must then be a Boolean, or the cast
    // throws.
    if (current is AtomicBoolean) current.set(value as Boolean) else f.set(null, value)
}

/**
 * Clears the initialised flag and both cached notifications, then installs a new listener, so a
 * notification held from an earlier test is not passed on to this test's listener.
 */
fun resetWrapper(): RecordingListener {
    resetStatic(MelravoNotificationsUnityWrapper::class.java, "initialized", false)
    resetStatic(MelravoNotificationsUnityWrapper::class.java, "cachedNotificationDelivered", null)
    resetStatic(MelravoNotificationsUnityWrapper::class.java, "cachedNotificationOpen", null)
    return RecordingListener().also { MelravoNotificationsUnityWrapper.setListener(it) }
}

/**
 * Keeps each callback's arguments in order of arrival, and tokens pairs each token with its error,
 * which may be null.
 */
class RecordingListener : IPushNotificationListener {
    val received = mutableListOf<String>()
    val opened = mutableListOf<String>()
    val tokens = mutableListOf<Pair<String, String?>>()

    override fun onMessageReceived(notification: String) { received += notification }
    override fun onMessageOpened(notification: String) { opened += notification }
    override fun onTokenReceived(deviceToken: String, error: String?) { tokens += deviceToken to error }
}
