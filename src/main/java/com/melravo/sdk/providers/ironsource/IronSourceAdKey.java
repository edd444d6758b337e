/*
 * Pairs an ad type with a placement id as a value key. Objects with an equal type and placement
 * are equal and hash alike, and getKey renders the pair as the type's short id, a colon, then the
 * placement id.
 */
package com.melravo.sdk.providers.ironsource;

import com.melravo.sdk.mediation.AdType;

public class IronSourceAdKey {

    private AdType adType;
    private String placementId;

    public IronSourceAdKey(AdType adType, String placementId) {
        this.adType = adType;
        this.placementId = placementId;
    }

    public AdType getAdType() {
        return adType;
    }

    public String getPlacementId() {
        return placementId;
    }

    String getKey() {
        return buildKey(adType, placementId);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || IronSourceAdKey.class != o.getClass()) return false;
        IronSourceAdKey that = (IronSourceAdKey) o;
        if (adType != that.adType) return false;
        // placementId is dereferenced here and in hashCode, so it must not be null.
        return placementId.equals(that.placementId);
    }

    @Override
    public int hashCode() {
        return 31 * adType.hashCode() + placementId.hashCode();
    }

    static String buildKey(AdType adType, String placementId) {
        return adType.getShortId() + ":" + placementId;
    }
}
