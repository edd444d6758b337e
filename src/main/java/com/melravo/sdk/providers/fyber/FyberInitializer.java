/*
 * Starts the Fyber Marketplace SDK once per process on a background thread and, when the SDK
 * reports success, sets its user id and privacy consent from the mediation layer's values. start
 * guards the launch with a static flag, initSdk calls the SDK, and the SDK's callback lands in
 * handleInitStatus, which either configures the SDK or logs and reports the failure. The flag is
 * never cleared, so a failed start is not retried in this process.
 */
package com.melravo.sdk.providers.fyber;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.OnFyberMarketplaceInitializedListener;
import com.melravo.sdk.common.BackgroundExecutor;
import com.melravo.sdk.common.ExceptionReporter;
import com.melravo.sdk.common.HandledExceptionKeys;
import com.melravo.sdk.common.Logger;
import com.melravo.sdk.mediation.Pam;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public class FyberInitializer {

    private static final AtomicBoolean initCalled = new AtomicBoolean(false);

    public static synchronized void start(Context context, String appId) {
        // getAndSet lets only the first caller launch init; every later call, even after a
        // failure, returns without effect.
        if (!initCalled.getAndSet(true)) {
            BackgroundExecutor.execute(() -> initSdk(context, appId));
        }
    }

    private static void initSdk(Context context, String appId) {
        Logger.info("Calling init.");
        InneractiveAdManager.initialize(context, appId, status -> handleInitStatus(context, status));
    }

    private static void handleInitStatus(Context context, OnFyberMarketplaceInitializedListener.FyberInitStatus status) {
        switch (status) {
            case SUCCESSFULLY:
                String provisionedUserId = Pam.getExternalUserId();
                // A null or empty external id falls back to a UUID kept in app-private
                // preferences, so the device keeps the same id across launches.
                final String userId = !TextUtils.isEmpty(provisionedUserId) ? provisionedUserId : getOrCreateUserId(context);
                InneractiveAdManager.setUserId(userId);
                applyPrivacyConsent(Pam.getPrivacyConsent());
                Logger.info("Fyber initialized");
                break;
            default:
                Logger.error("Fyber failed to initialize");
                // Any status other than SUCCESSFULLY lands here, and its enum name is appended to
                // the reported message.
                ExceptionReporter.getInstance().report(HandledExceptionKeys.REPORTED_EXCEPTION, "Fyber Initialization failed: " + status.name());
        }
    }

    private static void applyPrivacyConsent(Pam.PrivacyConsent privacyConsent) {
        // Unknown consent leaves the SDK defaults untouched
        switch (privacyConsent) {
            case NON_RESTRICTED:
                InneractiveAdManager.setGdprConsent(true);
                // The two US Privacy strings differ only in the opt-out character: N here, Y in
                // the restricted case.
                InneractiveAdManager.setUSPrivacyString("1YNN");
                break;
            case RESTRICTED:
                InneractiveAdManager.setGdprConsent(false);
                InneractiveAdManager.setUSPrivacyString("1YYN");
                break;
        }
    }

    private static String getOrCreateUserId(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("fyber_prefs", Context.MODE_PRIVATE);
        final String key = "fyberUserId";
        final String storedValue = prefs.getString(key, null);
        if (storedValue == null) {
            final String userId = UUID.randomUUID().toString();
            // apply writes to disk asynchronously; the new id is returned at once, and later reads
            // of the same preferences already see it.
            prefs.edit().putString(key, userId).apply();
            return userId;
        }
        return storedValue;
    }
}
