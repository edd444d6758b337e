// The README's start command: runs the app under Robolectric, its Android host here, doing only
// the hosts' part (Android, Unity, Firebase, the mediation SDK) and printing what the app does.
// Not a test: `mvn test` leaves it out (its name ends in neither Test nor Tests).
package net.wellarix.unitysolitaire

import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melravo.sdk.mediation.Pam
import com.melravo.sdk.providers.fyber.FyberInitializer
import com.melravo.sdk.providers.hyprmx.HyprMxInitializer
import com.melravo.sdk.providers.ogury.OguryInitializer
import com.melravo.unity.notifications.IPushNotificationListener
import com.melravo.unity.notifications.MelravoNotificationsUnityWrapper
import com.sun.net.httpserver.HttpServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class HostExample {
    @Test
    fun run() {
        ShadowLog.stream = System.out
        val push: Map<String, String> = Gson().fromJson(System.getProperty("push") ?: "{}", object : TypeToken<Map<String, String>>() {}.type)
        val appId = System.getProperty("appId") ?: ""
        // The game's analytics server, on this machine.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/events") { exchange ->
            println("Analytics server got: ${exchange.requestBody.readBytes().decodeToString()}")
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        server.start()

        // Android launches the game.
        val activity = launch().start().resume()

        // Unity starts the plug-in.
        MelravoNotificationsUnityWrapper.setListener(object : IPushNotificationListener {
            override fun onMessageReceived(notification: String) = println("Unity got a push: $notification")
            override fun onMessageOpened(notification: String) = println("Unity got an open: $notification")
            override fun onTokenReceived(deviceToken: String, error: String?) = println("Unity got the token: $deviceToken")
        })
        MelravoNotificationsUnityWrapper.processLaunchOptions()
        MelravoNotificationsUnityWrapper.registerForRemoteNotifications()
        MelravoNotificationsUnityWrapper.setAnalyticsUrl("http://127.0.0.1:${server.address.port}/events")
        println("Notifications status: ${MelravoNotificationsUnityWrapper.getNotificationsStatus()}")

        // The player leaves the game, and Firebase delivers the push.
        activity.pause().stop()
        messagingService().onMessageReceived(RemoteMessage(push))
        settle(3_000)
        posted().forEach { println("Posted: ${it.extras.getString("android.title")} / ${it.extras.getString("android.text")}") }
        // The player taps the newest.
        posted().lastOrNull()?.let { activity.newIntent(shadowOf(it.contentIntent).savedIntent).start().resume() }

        // The mediation SDK starts the ad networks.
        Pam.setPrivacyConsent(Pam.PrivacyConsent.NON_RESTRICTED)
        Pam.setExternalUserId("player-1")
        FyberInitializer.start(context, appId)
        HyprMxInitializer.initialize(context, appId, 30)
        OguryInitializer.start(context, appId)
        settle(1_000)
        server.stop(0)
    }
}
