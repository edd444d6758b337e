/*
 * Error kinds for the mediation SDK; provider error codes are mapped onto these.
 */
package com.melravo.sdk.mediation;

public enum AdError {
    UNKNOWN,
    NETWORK_ERROR,
    DISABLED,
    INTERNAL_ERROR,
    TIMEOUT,
    NOT_CONFIGURED,
    SERVER_ERROR,
    NO_FILL,
    SHOW_FAILED
}
