/*
 * Static, process-wide user settings that the app sets and the provider initializers read. Both
 * fields are volatile, so a value set on one thread is seen by readers on any other. The user id
 * stays null and consent stays UNKNOWN until the app sets them; tests put both back between runs.
 */
package com.melravo.sdk.mediation;

/**
 * What the app has told the mediation SDK about its user.
 */
public class Pam {

    public enum PrivacyConsent {
        UNKNOWN,
        RESTRICTED,
        NON_RESTRICTED
    }

    private static volatile String externalUserId;
    private static volatile PrivacyConsent privacyConsent = PrivacyConsent.UNKNOWN;

    public static String getExternalUserId() {
        return externalUserId;
    }

    public static void setExternalUserId(String userId) {
        externalUserId = userId;
    }

    public static PrivacyConsent getPrivacyConsent() {
        return privacyConsent;
    }

    public static void setPrivacyConsent(PrivacyConsent consent) {
        privacyConsent = consent;
    }
}
