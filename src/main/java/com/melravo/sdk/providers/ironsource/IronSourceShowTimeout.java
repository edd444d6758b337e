/*
 * Arms a show timeout through the inherited TimeoutHelper, handing it a ShowTimeoutTask that
 * reports the timeout to the given tracker and listener.
 */
package com.melravo.sdk.providers.ironsource;

import com.melravo.sdk.mediation.AdListener;
import com.melravo.sdk.providers.common.AdEventTracker;
import com.melravo.sdk.providers.common.TimeoutHelper;

public class IronSourceShowTimeout extends TimeoutHelper{

    public IronSourceShowTimeout(long showTime) {
        super(showTime);
    }

    public void scheduleTimeout(final AdListener listener, final AdEventTracker tracker) {
        // A timeout of -1 disables the show timeout
        if (timeout == -1L) {
            return;
        }
        super.schedule(new ShowTimeoutTask(this, tracker, listener));
    }
}
