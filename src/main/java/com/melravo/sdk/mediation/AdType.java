/*
 * Ad formats, each with a one-letter short id used in keys such as "i:main".
 */
package com.melravo.sdk.mediation;

public enum AdType {
    BANNER("b"),
    INTERSTITIAL("i"),
    REWARDED("r");

    private final String shortId;

    AdType(String shortId) {
        this.shortId = shortId;
    }

    public String getShortId() {
        return shortId;
    }
}
