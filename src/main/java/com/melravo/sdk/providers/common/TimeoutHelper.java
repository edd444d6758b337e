package com.melravo.sdk.providers.common;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs a task once, when the timeout in milliseconds has passed.
 */
public class TimeoutHelper {

    private static final Timer timer = new Timer("melravo-timeout", true);

    protected final long timeout;

    public TimeoutHelper(long timeout) {
        this.timeout = timeout;
    }

    public void schedule(final Runnable task) {
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                task.run();
            }
        }, timeout);
    }
}
