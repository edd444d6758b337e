/*
 * Starts the HyprMX SDK on a background thread with a user id and consent status taken from the
 * mediation layer, and lets other code in the package block until the attempt ends. initialize
 * sets initStarted so that only one attempt runs at a time, and both SDK callbacks release
 * initLatch, which awaitInitialization waits on. After a failure, a one-shot timer checks the SDK
 * state. If the SDK still reports a failed state, the timer installs a fresh latch and clears the
 * flag so that a later initialize call can try again.
 */
package com.melravo.sdk.providers.hyprmx;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.hyprmx.android.sdk.consent.ConsentStatus;
import com.hyprmx.android.sdk.core.HyprMX;
import com.hyprmx.android.sdk.core.HyprMXIf;
import com.hyprmx.android.sdk.core.HyprMXState;
import com.melravo.sdk.common.BackgroundExecutor;
import com.melravo.sdk.common.ExceptionReporter;
import com.melravo.sdk.common.HandledExceptionKeys;
import com.melravo.sdk.common.Logger;
import com.melravo.sdk.mediation.Pam;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class HyprMxInitializer {

    /**
     * volatile because the retry timer's thread replaces the latch, and waiting threads must see
     * the new one.
     */
    private static volatile CountDownLatch initLatch = new CountDownLatch(1);
    private static AtomicBoolean initStarted = new AtomicBoolean(false);

    private static String getOrCreateUserId(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("hyprmx_prefs", Context.MODE_PRIVATE);
        final String key = "hyprUserId";
        final String storedValue = prefs.getString(key, null);
        if (storedValue == null) {
            final String userId = UUID.randomUUID().toString();
            prefs.edit().putString(key, userId).apply();
            return userId;
        }
        return storedValue;
    }

    /**
     * Returns true once the current attempt has finished, whether it succeeded or failed, and
     * false if timeoutSeconds pass first; an InterruptedException is rethrown unchecked through
     * sneakyThrow.
     */
    static boolean awaitInitialization(int timeoutSeconds) {
        try {
            return initLatch.await(timeoutSeconds, TimeUnit.SECONDS);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * A call that arrives while an attempt is running, or after a success, only logs and returns,
     * because the method is synchronized and the flag is still set.
     */
    public static synchronized void initialize(final Context context, final String appId, final long timeoutSeconds) {
        if (!initStarted.getAndSet(true)) {
            Logger.info("Initializing");
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    Logger.info("Calling init.");
                    ConsentStatus consentStatus = toConsentStatus(Pam.getPrivacyConsent());

                    String provisionedUserId = Pam.getExternalUserId();
                    // A null or empty external id falls back to a UUID persisted in app-private
                    // preferences.
                    final String userId = !TextUtils.isEmpty(provisionedUserId) ? provisionedUserId : getOrCreateUserId(context);

                    HyprMX.INSTANCE.initialize(context, appId, userId, consentStatus, new HyprMXIf.HyprMXInitializationListener() {
                        @Override
                        public void initializationComplete() {
                            Logger.info("HyprMX initialized");
                            initLatch.countDown();
                        }

                        @Override
                        public void initializationFailed() {
                            Logger.error("HyprMX failed to initialize");
                            // The latch is released on failure too, so waiters do not sit out
                            // their full timeout.
                            initLatch.countDown();
                            ExceptionReporter.getInstance().report(HandledExceptionKeys.REPORTED_EXCEPTION, "HyprMX Initialization failed.");
                            // After the delay, allow a later call to start initialization again
                            final Timer retryTimer = new Timer();
                            // The delay reuses the init timeout converted to milliseconds; for
                            // example, 30 seconds becomes 30000 ms.
                            retryTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    // If the SDK has left the failed state in the meantime, the
                                    // flag stays set and no retry is allowed.
                                    if (HyprMX.INSTANCE.getInitializationState() == HyprMXState.INITIALIZATION_FAILED) {
                                        Logger.info("Will retry initializing again next time.");
                                        // A fresh latch, set before the flag lets a new call in,
                                        // makes waiters on the next attempt block instead of
                                        // returning at once on the old, released one.
                                        initLatch = new CountDownLatch(1);
                                        initStarted.set(false);
                                    }
                                    // Cancelling the one-shot timer ends its background thread.
                                    retryTimer.cancel();
                                }
                            }, timeoutSeconds * 1000L);
                        }
                    });
                }
            });
        } else {
            Logger.info("HyprMX init already called - skipping.");
        }
    }

    /**
     * RESTRICTED maps to declined and NON_RESTRICTED to given; any other value yields
     * CONSENT_STATUS_UNKNOWN.
     */
    private static ConsentStatus toConsentStatus(Pam.PrivacyConsent privacyConsent) {
        switch (privacyConsent) {
            case RESTRICTED:
                return ConsentStatus.CONSENT_DECLINED;
            case NON_RESTRICTED:
                return ConsentStatus.CONSENT_GIVEN;
        }
        return ConsentStatus.CONSENT_STATUS_UNKNOWN;
    }

    public static String getVersion() {
        return "5.1.2";
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked after erasure, so the original exception is thrown unchanged;
        // the declared RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }

}
