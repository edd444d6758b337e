package com.melravo.sdk.mediation;

/**
 * Handed in by the mediation SDK that shows the ad.
 */
public interface AdListener {
    void onAdError(AdError error);
}
