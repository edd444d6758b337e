/*
 * Timings in milliseconds for post: delay bounds, per-request timeout and total retry time.
 */
package com.melravo.unity.notifications.utils

data class RetryPolicy(
    val minDelayMs: Long,
    val maxDelayMs: Long,
    val requestTimeoutMs: Long,
    val retriesTimeoutMs: Long
)
