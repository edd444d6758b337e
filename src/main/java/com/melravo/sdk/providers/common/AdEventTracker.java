package com.melravo.sdk.providers.common;

import com.melravo.sdk.mediation.AdError;

/**
 * Handed in by the mediation SDK, which records the ad events.
 */
public interface AdEventTracker {
    void track(String event, String reason, AdError error);
}
