/*
 * Whether pushes are enabled, plus per-category enabled flags for native and group categories.
 */
package com.melravo.unity.notifications.models

data class NotificationsStatus(
    val pushEnabled: Boolean,
    val nativeCategoriesEnabled: Map<String, Boolean>,
    val groupsCategoriesEnabled: Map<String, Boolean>
)
