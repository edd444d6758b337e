/*
 * Robolectric tests of the app as it starts: the manifest's launcher activity, messaging service
 * and meta-data, and how tokens, opened pushes and shown notifications reach the Unity listener.
 * Each test takes the RecordingListener that resetWrapper returns and ends with settle. Tests
 * drive PluginCompositionActivity through launch and its controller, and send pushes through
 * deliver and the messaging service. They then check posted notifications and the listener's
 * tokens and opened lists.
 */
package net.wellarix.unitysolitaire

import android.content.Intent
import android.net.ConnectivityManager
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.FirebaseMessaging
import com.melravo.unity.notifications.MelravoNotificationsUnityWrapper
import com.melravo.unity.plugincomposition.PluginCompositionActivity
import com.melravo.unity.plugincomposition.PluginCompositionMessagingService
import net.wellarix.unitysolitaire.resources.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private lateinit var listener: RecordingListener

    @Before
    fun setUp() {
        listener = resetWrapper()
    }

    @After
    fun tearDown() = settle()

    @Test
    fun manifestDeclaresTheStartTheMetaDataAndTheNetworkSecurityConfig() {
        val packageManager = context.packageManager
        assertEquals(BuildConfig.APPLICATION_ID, context.packageName)
        // The launcher entry and the single messaging service must be the composition classes, so
        // the plug-ins' observers receive every call.
        assertEquals(PluginCompositionActivity::class.java.name,
            packageManager.getLaunchIntentForPackage(context.packageName)!!.component!!.className)
        val services = packageManager.queryIntentServices(
            Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.packageName), 0)
        assertEquals(PluginCompositionMessagingService::class.java.name, services.single().serviceInfo.name)
        val metaData = packageManager.getApplicationInfo(context.packageName, 128).metaData
        // A notification presenter is named in meta-data, and the appboy
        // DISABLE_DISPLAY_NOTIFICATIONS flag is set.
        assertEquals("com.melravo.unity.appboy.AppboyRichPushNotificationPresenter",
            metaData.getString("com.melravo.unity.notifications.NOTIFICATION_PRESENTER"))
        assertTrue(metaData.getBoolean("com.melravo.unity.appboy.DISABLE_DISPLAY_NOTIFICATIONS"))
        // The network security config is checked against a fixed resource id, against R's constant
        // and by entry name.
        assertEquals(0x7f100002, context.applicationInfo.networkSecurityConfigRes)
        assertEquals(R.xml.network_security_config, context.applicationInfo.networkSecurityConfigRes)
        assertEquals("network_security_config", context.resources.getResourceEntryName(R.xml.network_security_config))
    }

    @Test
    fun tokenReachesTheListenerFromFirebaseAndFromTheService() {
        launch()
        MelravoNotificationsUnityWrapper.registerForRemoteNotifications()
        val token = FirebaseMessaging.getInstance().token.result
        waitUntil { listener.tokens.isNotEmpty() }
        // The first token arrives paired with an empty error string.
        assertEquals(listOf(token to ""), listener.tokens)

        // A token renewed through the service reaches the listener directly.
        messagingService().onNewToken("renewed")
        assertEquals("renewed" to "", listener.tokens.last())

        // With no active network, registering again gives the third entry: an empty token with
        // SERVICE_NOT_AVAILABLE.
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        MelravoNotificationsUnityWrapper.registerForRemoteNotifications()
        waitUntil { listener.tokens.size == 3 }
        assertEquals("" to "SERVICE_NOT_AVAILABLE", listener.tokens.last())
    }

    @Test
    fun openIsHeldUntilProcessLaunchOptionsThenReportedForANewIntentToo() {
        val controller = launch(Intent(context, PluginCompositionActivity::class.java)
            .putExtra(dataPayloadKey, hashMapOf("ppt" to "daily")))
        // Data in the launch intent is held back until processLaunchOptions reports it once.
        assertTrue(listener.opened.isEmpty())
        MelravoNotificationsUnityWrapper.processLaunchOptions()
        assertEquals(1, listener.opened.size)
        assertTrue(listener.opened[0].contains("daily"))

        // Once started, a new intent with data is reported right away as the second open.
        controller.start().resume().newIntent(Intent(context, PluginCompositionActivity::class.java)
            .putExtra(dataPayloadKey, hashMapOf("ppt" to "reward")))
        assertEquals(2, listener.opened.size)
        assertTrue(listener.opened[1].contains("reward"))
    }

    @Test
    fun activityCreatesTheChannelAndItsForegroundDecidesWhetherAPushShows() {
        val controller = launch()
        // Launching the activity is enough to create the solitaire channel.
        assertTrue(NotificationManagerCompat.from(context).getNotificationChannelCompat("solitaire") != null)
        val push = mapOf("push_source" to "app", "t" to "Title", "a" to "Text")

        // While the activity is resumed, an app push posts nothing; after pause the same push
        // posts one notification.
        controller.start().resume()
        deliver(push)
        settle()
        assertTrue(posted().isEmpty())

        controller.pause()
        deliver(push)
        waitUntil { posted().size == 1 }
    }

    @Test
    fun lifecycleReachesBrazeAndABrazeTapIsReportedOnceByTheBrazeObserver() {
        MelravoNotificationsUnityWrapper.processLaunchOptions()
        // A push without push_source is posted as well, even before any activity exists.
        deliver(mapOf("t" to "Braze title", "a" to "Braze text"))
        waitUntil { posted().size == 1 }
        val tap = shadowOf(posted()[0].contentIntent).savedIntent
        // The tap intent keeps the data payload inside its "extra" bundle, not at the top level.
        assertTrue(!tap.hasExtra(dataPayloadKey) && tap.getBundleExtra("extra")!!.containsKey(dataPayloadKey))

        // A launch from that tap through a full lifecycle reports one open, carrying the push's
        // title.
        launch(tap).start().resume().pause().stop()
        assertEquals(1, listener.opened.size)
        assertTrue(listener.opened[0].contains("Braze title"))

        // Braze's activity wrapper logs each lifecycle step once and in order, read by the first
        // word of each line.
        val calls = ShadowLog.getLogsForTag("Braze AppboyUnityActivityWrapper").map { it.msg.substringBefore(' ') }
        assertEquals(listOf("onCreateCalled", "onStartCalled", "onResumeCalled", "onPauseCalled", "onStopCalled"), calls)
    }
}
