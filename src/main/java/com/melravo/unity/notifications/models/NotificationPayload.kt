/*
 * A push's data kept as raw text with a string naming its type.
 */
package com.melravo.unity.notifications.models

data class NotificationPayload(val rawData: String, val rawDataType: String)
