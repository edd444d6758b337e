/*
 * Schedules each task once, the given number of milliseconds later, on one shared scheduler
 * thread.
 */
package com.melravo.sdk.providers.common;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs a task once, when the timeout in milliseconds has passed.
 */
public class TimeoutHelper {

    /**
     * One daemon thread serves every helper, so tasks run one after another and a slow task delays
     * the rest.
     */
    private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "melravo-timeout");
        thread.setDaemon(true);
        return thread;
    });

    protected final long timeout;

    public TimeoutHelper(long timeout) {
        this.timeout = timeout;
    }

    public void schedule(Runnable task) {
        scheduler.schedule(task, timeout, TimeUnit.MILLISECONDS);
    }
}
