/*
 * Robolectric tests for HyprMxInitializer: initialize starts HyprMX only once, callers waiting in
 * awaitInitialization are released, and after a failure and its delay a later call can start
 * again. Before each test, the initStarted flag and the initLatch are given fresh values through
 * resetStatic, so a set flag or an opened latch from one test does not carry into the next.
 */
package com.melravo.sdk.providers.hyprmx

import com.hyprmx.android.sdk.core.HyprMX
import com.hyprmx.android.sdk.core.HyprMXState
import com.melravo.sdk.mediation.Pam
import net.wellarix.unitysolitaire.context
import net.wellarix.unitysolitaire.logged
import net.wellarix.unitysolitaire.resetStatic
import net.wellarix.unitysolitaire.settle
import net.wellarix.unitysolitaire.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class HyprMxInitializerTest {
    @Before
    fun setUp() {
        resetStatic(HyprMxInitializer::class.java, "initStarted", false)
        // A new one-count latch, because a CountDownLatch that has reached zero never closes
        // again.
        resetStatic(HyprMxInitializer::class.java, "initLatch", CountDownLatch(1))
    }

    @Test
    fun initializesOnceAndReleasesItsWaiters() {
        HyprMxInitializer.initialize(context, "app-1", 1)
        HyprMxInitializer.initialize(context, "app-1", 1)
        // Returns true within 5 seconds once the first initialize is done; the second call only
        // logs that it skips.
        assertTrue(HyprMxInitializer.awaitInitialization(5))
        assertEquals(HyprMXState.INITIALIZATION_COMPLETE, HyprMX.INSTANCE.initializationState)
        assertTrue(logged("HyprMX init already called - skipping."))
        assertEquals("5.1.2", HyprMxInitializer.getVersion())
    }

    @Test
    fun afterAFailureAndItsDelayALaterCallStartsAgain() {
        Pam.setExternalUserId("player-7")
        Pam.setPrivacyConsent(Pam.PrivacyConsent.RESTRICTED)
        // An empty app id fails, yet the wait still returns true, so waiters are released on
        // failure too; the log shows Pam's user id and RESTRICTED as CONSENT_DECLINED.
        HyprMxInitializer.initialize(context, "", 1)
        assertTrue(HyprMxInitializer.awaitInitialization(5))
        assertTrue(logged("initialize: , user player-7, CONSENT_DECLINED"))
        assertTrue(logged("reported_exception: HyprMX Initialization failed."))
        // Right after the failure a new call is still skipped.
        HyprMxInitializer.initialize(context, "app-1", 1)
        assertTrue(logged("HyprMX init already called - skipping."))

        // A call starts initialization again and completes only once the retry message is logged
        // and a short wait has passed.
        waitUntil { logged("Will retry initializing again next time.") }
        settle(200)
        HyprMxInitializer.initialize(context, "app-1", 1)
        assertTrue(HyprMxInitializer.awaitInitialization(5))
        assertEquals(HyprMXState.INITIALIZATION_COMPLETE, HyprMX.INSTANCE.initializationState)
    }
}
