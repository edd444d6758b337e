/*
 * Runs the plug-in's notification path under Robolectric: pushes delivered through the messaging
 * service, the callbacks the Unity listener gets, analytics events sent to a local HTTP server,
 * the notifications posted and the status JSON the wrapper reports. Before each test the wrapper
 * is reset, the presentation manager is told the app is in the background, and a server on a free
 * loopback port starts. That server records /events bodies and serves the app icon as
 * /picture.png. eventsStatus lets a test make /events fail, and tearDown settles before stopping
 * the server so that requests still in flight can land.
 */
package net.wellarix.unitysolitaire

import android.app.Notification
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationManagerCompat
import com.google.gson.JsonParser
import com.melravo.unity.notifications.MelravoNotificationsUnityWrapper
import com.melravo.unity.notifications.analytics.AnalyticsTracker
import com.melravo.unity.notifications.networking.VolleyNetworkService
import com.melravo.unity.notifications.presentation.MelravoNotificationsPresentationManager
import com.melravo.unity.notifications.utils.NotificationsData
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class NotificationsTest {
    /**
     * Replaced in setUp by resetWrapper, so each test sees only its own callbacks.
     */
    private lateinit var listener: RecordingListener
    /**
     * Port 0 lets the OS pick a free port, and url() reads the port it picked.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    /**
     * The server's handler threads append while the test thread reads, which CopyOnWriteArrayList
     * allows without locking.
     */
    private val events = CopyOnWriteArrayList<String>()
    /**
     * Volatile, so the handler thread sees a status the test has just set on its next request.
     */
    @Volatile private var eventsStatus = 200

    @Before
    fun setUp() {
        listener = resetWrapper()
        // false marks the app as in the background, so pushes are shown unless a test changes
        // that.
        MelravoNotificationsPresentationManager.handleAppStateChanged(false)
        server.createContext("/events") { exchange ->
            events += exchange.requestBody.readBytes().decodeToString()
            // A length of -1 tells HttpExchange that the response has no body.
            exchange.sendResponseHeaders(eventsStatus, -1)
            exchange.close()
        }
        server.createContext("/picture.png") { exchange ->
            val png = File("src/main/res/drawable/app_icon.png").readBytes()
            exchange.sendResponseHeaders(200, png.size.toLong())
            exchange.responseBody.write(png)
            exchange.close()
        }
        server.start()
    }

    @After
    fun tearDown() {
        // Settling before stopping gives requests still in flight time to reach the server instead
        // of hitting a closed port.
        settle()
        server.stop(0)
    }

    private fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

    /**
     * A Cache event log line under this tag is how these tests see that an event was stored
     * instead of sent.
     */
    private fun cachedEvents() = ShadowLog.getLogsForTag("MelravoNotifications").count { it.msg.startsWith("Cache event") }

    @Test
    fun latestDeliveryIsHeldUntilProcessLaunchOptionsAndAPushWithoutDataIsDropped() {
        // Before processLaunchOptions the wrapper keeps only the latest delivery, so reward
        // replaces daily and just one message reaches the listener.
        deliver(mapOf("ppt" to "daily", "push_source" to "app"))
        deliver(mapOf("ppt" to "reward", "push_source" to "app"))
        assertTrue(listener.received.isEmpty())
        MelravoNotificationsUnityWrapper.processLaunchOptions()
        val held = JsonParser.parseString(listener.received.single()).asJsonObject
        assertEquals("reward", held["rawDataType"].asString)
        // rawData holds the push map as a JSON string, so it is parsed a second time.
        assertEquals("app", JsonParser.parseString(held["rawData"].asString).asJsonObject["push_source"].asString)

        // After initialisation an empty map gives no callback, while a map holding only
        // push_source gives one with rawDataType unknown, so the count is two.
        deliver(emptyMap())
        deliver(mapOf("push_source" to "app"))
        assertEquals(2, listener.received.size)
        assertEquals("unknown", JsonParser.parseString(listener.received[1]).asJsonObject["rawDataType"].asString)
    }

    @Test
    fun deliveryIsPostedToTheAnalyticsUrlAsAJsonArray() {
        launch()
        MelravoNotificationsUnityWrapper.setAnalyticsUrl(url("/events"))
        // device_model drops the leading manufacturer name from the model: Acme with AcmePhone 2
        // gives Phone 2.
        ShadowBuild.setManufacturer("Acme")
        ShadowBuild.setModel("AcmePhone 2")
        deliver(mapOf("ppt" to "daily", "push_source" to "app"))
        waitUntil { events.isNotEmpty() }
        // One request body holds a JSON array, and the two single() calls check one request with
        // one event in it.
        val event = JsonParser.parseString(events.single()).asJsonArray.single().asJsonObject
        assertEquals("Phone 2", event["device_model"].asString)
        assertEquals("push_delivered", event["event_name"].asString)
        assertEquals("daily", event["raw_data_type"].asString)
        assertEquals(BuildConfig.VERSION_NAME, event["app_version"].asString)
        assertEquals(0, cachedEvents())
    }

    @Test
    fun eventIsCachedWithoutAUrlAndWhenTheServerKeepsFailing() {
        // No analytics URL is set in this test, so the delivered event is cached.
        deliver(mapOf("push_source" to "app"))
        waitUntil { cachedEvents() == 1 }

        // From here every /events request answers 500. The copied config shortens the send delays
        // and the retry timeout, so the tracker caches the event well inside waitUntil's ten
        // seconds.
        eventsStatus = 500
        val config = NotificationsData.getNotificationConfig(context).copy(
            analyticsSendingMinDelayMs = 50, analyticsSendingMaxDelayMs = 100, analyticsSendingRetriesTimeoutMs = 1_000)
        AnalyticsTracker(url("/events"), config, VolleyNetworkService(context, config)).send(mapOf("event_name" to "e"))
        waitUntil { cachedEvents() == 2 }
        // The first event never reached the server, so two or more requests here mean the tracker
        // retried before caching.
        assertTrue(events.size >= 2)
    }

    @Test
    fun pushIsShownWithTitleTextPictureAndATapThatOpensTheApp() {
        val push = mapOf("push_source" to "app", "t" to "Daily deal", "a" to "Open now", "image_url" to url("/picture.png"))
        deliver(push)
        // The picture is fetched in the background, so the test waits for the post.
        waitUntil { posted().size == 1 }
        val notification = posted()[0]
        assertEquals("solitaire", notification.channelId)
        assertEquals("Daily deal", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Open now", notification.extras.getString(Notification.EXTRA_TEXT))
        // A template ending in BigPictureStyle means the downloaded image was attached.
        assertTrue(notification.extras.getString(Notification.EXTRA_TEMPLATE)!!.endsWith("BigPictureStyle"))
        assertTrue(notification.flags and Notification.FLAG_AUTO_CANCEL != 0)
        assertEquals(push, shadowOf(notification.contentIntent).savedIntent.getSerializableExtra(dataPayloadKey))

        // The server answers 404 for a path it has no handler for, and the push is still posted,
        // only without a style, so its template is null.
        deliver(push + ("image_url" to url("/missing.png")))
        waitUntil { posted().size == 2 }
        assertTrue(posted().any { it.extras.getString(Notification.EXTRA_TEMPLATE) == null })
    }

    @Test
    fun pushIsShownInTheForegroundOrForThirdPartiesOnlyWhenTheConfigSaysSo() {
        val config = NotificationsData.getNotificationConfig(context)
        // Third-party pushes are dropped only when the copy turns
        // showNotificationsForThirdPartyProviders off; the config as read from the app shows them.
        val ownConfig = config.copy(showNotificationsForThirdPartyProviders = false)
        val own = mapOf("push_source" to "app")
        val thirdParty = mapOf("t" to "Braze")
        assertTrue(MelravoNotificationsPresentationManager.needShowNotification(own, ownConfig))
        assertFalse(MelravoNotificationsPresentationManager.needShowNotification(thirdParty, ownConfig))
        assertTrue(MelravoNotificationsPresentationManager.needShowNotification(thirdParty, config))

        // true marks the app as in the foreground, where an own push is shown only if
        // showNotificationsInForeground is on.
        MelravoNotificationsPresentationManager.handleAppStateChanged(true)
        assertFalse(MelravoNotificationsPresentationManager.needShowNotification(own, config))
        assertTrue(MelravoNotificationsPresentationManager.needShowNotification(own, config.copy(showNotificationsInForeground = true)))
    }

    @Test
    fun richPresenterIsUsedWhenTheNamedPresenterCantBeBuilt() {
        // The named class does not exist, so a Braze push still gets posted, but its tap intent
        // carries the payload at top level with no extra bundle, unlike the nesting checked in
        // BrazeTest.
        setMeta("com.melravo.unity.notifications.NOTIFICATION_PRESENTER", "com.melravo.Missing")
        deliver(mapOf("t" to "Braze", "a" to "Text"))
        waitUntil { posted().size == 1 }
        val tap = shadowOf(posted()[0].contentIntent).savedIntent
        assertTrue(tap.hasExtra(dataPayloadKey) && !tap.hasExtra("extra"))
    }

    @Test
    fun statusTellsWhetherNotificationsAndEachChannelAreOn() {
        launch()
        NotificationManagerCompat.from(context).createNotificationChannel(
            NotificationChannelCompat.Builder("muted", NotificationManagerCompat.IMPORTANCE_NONE).setName("Muted").build())
        val status = JsonParser.parseString(MelravoNotificationsUnityWrapper.getNotificationsStatus()).asJsonObject
        assertTrue(status["pushEnabled"].asBoolean)
        val channels = status["nativeCategoriesEnabled"].asJsonObject
        assertTrue(channels["solitaire"].asBoolean)
        assertFalse(channels["muted"].asBoolean)
        // No channel groups were created, so the groups object is empty.
        assertEquals(0, status["groupsCategoriesEnabled"].asJsonObject.size())
    }
}
