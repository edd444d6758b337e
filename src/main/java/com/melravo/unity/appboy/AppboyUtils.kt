package com.melravo.unity.appboy

/**
 * Shared by the messaging observer and the presenter to route pushes.
 */
object AppboyUtils {

    // A message is treated as Braze's unless it carries a non-null push_source.
    fun isAppboyMessage(data: Map<String, String>) =
        !data.containsKey("push_source") || data["push_source"] == null
}
