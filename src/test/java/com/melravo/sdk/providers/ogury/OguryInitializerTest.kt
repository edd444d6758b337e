/*
 * Robolectric tests for OguryInitializer. They check that start runs once until its initStarted
 * flag is reset, that consent is passed from Pam, that a throw is reported instead of passed on,
 * and how toAdError maps each Ogury error code onto an AdError. Ogury's calls are read back from
 * log lines tagged "Ogury", and each test clears them first.
 */
package com.melravo.sdk.providers.ogury

import com.melravo.sdk.mediation.AdError
import com.melravo.sdk.mediation.Pam
import com.ogury.core.OguryError
import net.wellarix.unitysolitaire.context
import net.wellarix.unitysolitaire.logged
import net.wellarix.unitysolitaire.resetStatic
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class OguryInitializerTest {
    @Before
    fun setUp() = restart()

    private fun restart() {
        ShadowLog.clear()
        resetStatic(OguryInitializer::class.java, "initStarted", false)
    }

    private fun oguryCalls() = ShadowLog.getLogsForTag("Ogury").map { it.msg }

    @Test
    fun startsOnceWithConsentOnlyForNonRestricted() {
        Pam.setPrivacyConsent(Pam.PrivacyConsent.NON_RESTRICTED)
        OguryInitializer.start(context, "asset-1")
        OguryInitializer.start(context, "asset-1")
        // The second start adds no calls; NON_RESTRICTED gives consent true.
        assertEquals(listOf("start: asset-1", "setConsent: true, CUSTOM"), oguryCalls())

        restart()
        Pam.setPrivacyConsent(Pam.PrivacyConsent.RESTRICTED)
        OguryInitializer.start(context, "asset-1")
        // After a reset, RESTRICTED gives consent false.
        assertEquals(listOf("start: asset-1", "setConsent: false, CUSTOM"), oguryCalls())
    }

    @Test
    fun aThrowIsReported() {
        OguryInitializer.start(context, "")
        // An empty asset id leads to an IllegalArgumentException, which is reported under
        // unexpected_exception and does not fail the test.
        assertTrue(logged("unexpected_exception: java.lang.IllegalArgumentException"))
    }

    @Test
    fun errorCodesMapToMediationErrors() {
        // Codes outside the table, such as 42, fall back to UNKNOWN, and 2004 and 2006 both give
        // NOT_CONFIGURED.
        mapOf(
            0 to AdError.NETWORK_ERROR, 2000 to AdError.UNKNOWN, 2001 to AdError.DISABLED, 2002 to AdError.INTERNAL_ERROR,
            2003 to AdError.TIMEOUT, 2004 to AdError.NOT_CONFIGURED, 2005 to AdError.SERVER_ERROR, 2006 to AdError.NOT_CONFIGURED,
            2007 to AdError.INTERNAL_ERROR, 2008 to AdError.NO_FILL, 2009 to AdError.SHOW_FAILED, 42 to AdError.UNKNOWN
        ).forEach { (code, error) -> assertEquals("code $code", error, OguryInitializer.toAdError(OguryError(code))) }
    }
}
