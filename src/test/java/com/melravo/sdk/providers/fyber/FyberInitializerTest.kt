/*
 * Robolectric tests for FyberInitializer.start, which read Fyber's calls back from log lines
 * tagged "Fyber". Before each test, and on demand through restart, the log is cleared, initCalled
 * is set back to false through resetStatic and Pam is cleared, because both are statics that
 * outlive a test. The tests check that start runs once, which user id and consent values reach
 * Fyber, and that a failed start is reported and is not attempted again.
 */
package com.melravo.sdk.providers.fyber

import com.melravo.sdk.mediation.Pam
import net.wellarix.unitysolitaire.context
import net.wellarix.unitysolitaire.logged
import net.wellarix.unitysolitaire.resetStatic
import net.wellarix.unitysolitaire.settle
import net.wellarix.unitysolitaire.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class FyberInitializerTest {
    @Before
    fun setUp() = restart()

    private fun restart() {
        ShadowLog.clear()
        resetStatic(FyberInitializer::class.java, "initCalled", false)
        Pam.setExternalUserId(null)
        Pam.setPrivacyConsent(Pam.PrivacyConsent.UNKNOWN)
    }

    private fun fyberCalls() = ShadowLog.getLogsForTag("Fyber").map { it.msg }

    @Test
    fun startsOnceWithTheExternalUserIdAndConsent() {
        Pam.setExternalUserId("player-7")
        Pam.setPrivacyConsent(Pam.PrivacyConsent.NON_RESTRICTED)
        FyberInitializer.start(context, "app-1")
        FyberInitializer.start(context, "app-1")
        waitUntil { logged("Fyber initialized") }
        // The second start adds no calls; the user id comes from Pam, and NON_RESTRICTED gives
        // GDPR consent true with its own privacy string.
        assertEquals(listOf("initialize: app-1", "setUserId: player-7", "setGdprConsent: true", "setUSPrivacyString: 1YNN"), fyberCalls())
    }

    @Test
    fun withoutAnExternalIdAKeptUuidIsTheUserIdAndEachConsentIsMapped() {
        Pam.setPrivacyConsent(Pam.PrivacyConsent.RESTRICTED)
        FyberInitializer.start(context, "app-1")
        waitUntil { logged("Fyber initialized") }
        // Without an external id, the user id is a UUID kept in the fyber_prefs preferences;
        // UUID.fromString throws and fails the test if it isn't one.
        val userId = context.getSharedPreferences("fyber_prefs", 0).getString("fyberUserId", null)!!
        UUID.fromString(userId)
        assertEquals(listOf("initialize: app-1", "setUserId: $userId", "setGdprConsent: false", "setUSPrivacyString: 1YYN"), fyberCalls())

        // restart resets the statics but not the preferences, so the same stored id comes back,
        // and with consent UNKNOWN no consent call is logged.
        restart()
        FyberInitializer.start(context, "app-1")
        waitUntil { logged("Fyber initialized") }
        assertEquals(listOf("initialize: app-1", "setUserId: $userId"), fyberCalls())
    }

    @Test
    fun aFailedStartIsReportedAndNotRetried() {
        // A blank app id is expected to fail and be reported under reported_exception.
        FyberInitializer.start(context, " ")
        waitUntil { logged("reported_exception: Fyber Initialization failed: FAILED") }
        FyberInitializer.start(context, "app-1")
        settle()
        // Only the failed initialize is logged, so the later start with a valid id made no call of
        // its own.
        assertEquals(listOf("initialize:  "), fyberCalls())
    }
}
