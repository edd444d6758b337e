/*
 * Robolectric tests for IronSource show timeouts and ad keys. schedule arms an
 * IronSourceShowTimeout whose listener and tracker add to thread-safe lists, because they are
 * called from background threads.
 */
package com.melravo.sdk.providers.ironsource

import com.melravo.sdk.mediation.AdType
import net.wellarix.unitysolitaire.settle
import net.wellarix.unitysolitaire.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class IronSourceTest {
    private val tracked = CopyOnWriteArrayList<String>()
    private val errors = CopyOnWriteArrayList<String>()

    private fun schedule(timeout: Long) = IronSourceShowTimeout(timeout).scheduleTimeout(
        { error -> errors += "$error on ${Thread.currentThread().name}" },
        { event, reason, error -> tracked += "$event/$reason/$error" })

    @Test
    fun showTimeoutTracksThenCallsTheListenerOnceFromTheBackground() {
        // With 100 ms, the tracker gets one OFS/re/TIMEOUT and the listener one TIMEOUT on the
        // melravo-background thread, after tracking; the further 300 ms shows that neither fires
        // twice.
        schedule(100)
        waitUntil { errors.isNotEmpty() }
        settle(300)
        assertEquals(listOf("OFS/re/TIMEOUT"), tracked)
        assertEquals(listOf("TIMEOUT on melravo-background"), errors)
    }

    @Test
    fun minusOneSchedulesNothing() {
        // A timeout of -1 fires neither callback within 300 ms.
        schedule(-1)
        settle(300)
        assertTrue(tracked.isEmpty() && errors.isEmpty())
    }

    @Test
    fun keysAreEqualForEqualTypeAndPlacement() {
        val key = IronSourceAdKey(AdType.INTERSTITIAL, "main")
        assertEquals(IronSourceAdKey(AdType.INTERSTITIAL, "main"), key)
        assertEquals(IronSourceAdKey(AdType.INTERSTITIAL, "main").hashCode(), key.hashCode())
        assertNotEquals(IronSourceAdKey(AdType.REWARDED, "main"), key)
        assertNotEquals(IronSourceAdKey(AdType.INTERSTITIAL, "menu"), key)
        // getKey joins the type's short id and the placement with a colon.
        assertEquals("i:main", key.getKey())
    }
}
