/*
 * Starts the Ogury SDK at most once per process, passes it the mediation layer's consent, and maps
 * Ogury error codes onto mediation AdError values. Any throwable from setup is reported as
 * unexpected instead of reaching the caller.
 */
package com.melravo.sdk.providers.ogury;

import android.content.Context;

import com.ogury.cm.OguryChoiceManagerExternal;
import com.ogury.core.OguryError;
import com.ogury.sdk.Ogury;
import com.ogury.sdk.OguryConfiguration;
import com.melravo.sdk.common.ExceptionReporter;
import com.melravo.sdk.common.HandledExceptionKeys;
import com.melravo.sdk.common.Logger;
import com.melravo.sdk.mediation.AdError;
import com.melravo.sdk.mediation.Pam;

import java.util.concurrent.atomic.AtomicBoolean;

public class OguryInitializer {

    private static AtomicBoolean initStarted = new AtomicBoolean(false);

    public static void start(Context context, String appId) {
        try {
            // The flag is set before the SDK calls, so if one of them throws, later calls still
            // skip setup and the attempt is not repeated.
            if (!initStarted.getAndSet(true)) {
                OguryConfiguration oguryConfiguration = new OguryConfiguration.Builder(context, appId).build();
                Ogury.start(oguryConfiguration);
                // Consent is granted only for NON_RESTRICTED; RESTRICTED and any other value pass
                // false.
                OguryChoiceManagerExternal.setConsent(Pam.getPrivacyConsent() == Pam.PrivacyConsent.NON_RESTRICTED, "CUSTOM");
                Logger.info("Ogury initialized");
            }
        } catch (Throwable throwable) {
            ExceptionReporter.getInstance().report(HandledExceptionKeys.UNEXPECTED_EXCEPTION, throwable);
        }
    }

    // Maps Ogury error codes to mediation errors
    static AdError toAdError(OguryError oguryError) {
        // Some codes share a result: 2002 and 2007 both give INTERNAL_ERROR, and 2004 and 2006
        // both give NOT_CONFIGURED.
        switch (oguryError.getErrorCode()) {
            case 0:
                return AdError.NETWORK_ERROR;
            case 2000:
                return AdError.UNKNOWN;
            case 2001:
                return AdError.DISABLED;
            case 2002:
            case 2007:
                return AdError.INTERNAL_ERROR;
            case 2003:
                return AdError.TIMEOUT;
            case 2004:
            case 2006:
                return AdError.NOT_CONFIGURED;
            case 2005:
                return AdError.SERVER_ERROR;
            case 2008:
                return AdError.NO_FILL;
            case 2009:
                return AdError.SHOW_FAILED;
        }
        // Any code not listed, such as a negative one, falls through to UNKNOWN, the same result
        // as 2000.
        return AdError.UNKNOWN;
    }

}
