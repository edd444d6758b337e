/*
 * Checks the plug-in's Braze path under Robolectric, using the Braze classes under stubs. The
 * messaging service registers a new token with Braze only once the manifest metadata has an API
 * key and also enables registration on a new token. A push without push_source app goes to Braze's
 * handler, and the factory set on Braze becomes a NullAppboyNotificationFactory. The rich
 * presenter nests the push under the extra bundle, returns null for uninstall-tracking pushes and
 * shows an eager test push only while no activity is resumed. Each check reads Robolectric's log
 * and notification records through the TestHost helpers.
 */
package net.wellarix.unitysolitaire

import com.braze.Braze
import com.braze.configuration.BrazeConfigurationProvider
import com.melravo.unity.appboy.AppboyRichPushNotificationPresenter
import com.melravo.unity.appboy.NullAppboyNotificationFactory
import com.melravo.unity.notifications.networking.VolleyNetworkService
import com.melravo.unity.notifications.utils.NotificationsData
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BrazeTest {
    @Test
    fun tokenIsRegisteredOnlyWithAnApiKeyAndRegistrationOnNewTokenEnabled() {
        // The three tokens pass the two gates in turn: no key, a key without the flag, then both
        // set. Only the third reaches the registration log line.
        val service = messagingService()
        service.onNewToken("first")
        setMeta(BrazeConfigurationProvider.API_KEY, "api-key")
        service.onNewToken("second")
        setMeta(BrazeConfigurationProvider.ON_NEW_TOKEN_REGISTRATION_ENABLED, true)
        service.onNewToken("third")
        assertTrue(logged("No configured API key, not registering token in onNewToken. Token: first"))
        assertFalse(logged("Registering push token: first") || logged("Registering push token: second"))
        assertTrue(logged("Registering push token: third"))
    }

    @Test
    fun brazePushIsHandedToBrazeWhoseOwnDisplayIsReplaced() {
        // A push with push_source app is the app's own, so Braze's handler, whose log line is
        // checked, must not see it.
        deliver(mapOf("push_source" to "app", "t" to "Own", "a" to "Text"))
        assertFalse(logged("Handling Braze push"))
        deliver(mapOf("t" to "Braze", "a" to "Text"))
        assertTrue(logged("Handling Braze push"))
        assertTrue(Braze.getCustomAppboyNotificationFactory() is NullAppboyNotificationFactory)
        // waitUntil waits for both notifications, then settle leaves time for a late extra post,
        // so the final count shows that nothing was posted twice.
        waitUntil { posted().size == 2 }
        settle()
        assertEquals(2, posted().size)
    }

    @Test
    fun presenterNestsTheBrazePayloadAndShowsNoUninstallTrackingOrTestPushWhileAnActivityIsUp() = runBlocking {
        val config = NotificationsData.getNotificationConfig(context)
        val presenter = AppboyRichPushNotificationPresenter(config, VolleyNetworkService(context, config))
        val push = mapOf("t" to "Braze", "a" to "Text")
        assertNotNull(presenter.showNotification(context, push))
        // single() also fails the test if more than one notification was posted.
        val tap = shadowOf(posted().single().contentIntent).savedIntent
        assertFalse(tap.hasExtra(dataPayloadKey))
        assertEquals(push, tap.getBundleExtra("extra")!!.getSerializable(dataPayloadKey))

        // Any push with appboy_uninstall_tracking set to true gives null and posts nothing.
        assertNull(presenter.showNotification(context, push + ("appboy_uninstall_tracking" to "true")))
        setMeta(BrazeConfigurationProvider.TEST_PUSH_EAGER_DISPLAY_ENABLED, true)
        val testPush = push + ("ab_push_fetch_test_triggers_key" to "true")
        assertNotNull(presenter.showNotification(context, testPush))
        // Once an activity is resumed, the same eager test push gives null, so the count stays at
        // the first push plus the test push.
        launch().start().resume()
        assertNull(presenter.showNotification(context, testPush))
        assertEquals(2, posted().size)
    }
}
