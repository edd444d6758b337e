// Stand-in for HyprMX's consent values (the ad network is not served).
package com.hyprmx.android.sdk.consent;

public enum ConsentStatus {
    CONSENT_STATUS_UNKNOWN,
    CONSENT_GIVEN,
    CONSENT_DECLINED
}
