/*
 * Runs when a show timeout fires: it logs a warning, records a timeout event on the tracker, then
 * delivers AdError.TIMEOUT to the ad listener through a separate task on the background executor.
 */
package com.melravo.sdk.providers.ironsource;

import com.melravo.sdk.common.BackgroundExecutor;
import com.melravo.sdk.common.Logger;
import com.melravo.sdk.mediation.AdError;
import com.melravo.sdk.mediation.AdListener;
import com.melravo.sdk.providers.common.AdEventTracker;

class ShowTimeoutTask implements Runnable {

    final AdEventTracker tracker;
    final AdListener listener;

    ShowTimeoutTask(IronSourceShowTimeout parent, AdEventTracker adEventTracker, AdListener listener) {
        this.tracker = adEventTracker;
        this.listener = listener;
    }

    @Override
    public void run() {
        Logger.warn("Show timed out.");
        tracker.track("OFS", "re", AdError.TIMEOUT);
        // The listener is called from the executor rather than on the timeout's own thread;
        // Callback reaches it through the parent task's field.
        BackgroundExecutor.execute(new Callback(this));
    }

    static class Callback implements Runnable {

        private final ShowTimeoutTask parent;

        Callback(ShowTimeoutTask parent) {
            this.parent = parent;
        }

        @Override
        public void run() {
            parent.listener.onAdError(AdError.TIMEOUT);
        }
    }

}
