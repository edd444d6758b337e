/*
 * Builds the plug-ins' observers that the manifest meta-data names: a comma-separated list of
 * class names under ACTIVITY_OBSERVERS or MESSAGING_OBSERVERS.
 */
package com.melravo.unity.plugincomposition

import android.content.Context
import com.melravo.unity.notifications.utils.AndroidMeta

object PluginObservers {
    const val ACTIVITY_OBSERVERS = "com.melravo.unity.plugincomposition.ACTIVITY_OBSERVERS"
    const val MESSAGING_OBSERVERS = "com.melravo.unity.plugincomposition.MESSAGING_OBSERVERS"

    fun <T> create(context: Context, key: String, type: Class<T>): List<T> =
        AndroidMeta.getString(context, key).orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }
            .map { type.cast(Class.forName(it).getDeclaredConstructor().newInstance()) }
}
