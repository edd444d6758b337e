/*
 * Reads the application's meta-data from the manifest. A value that aapt compiled to a number or a
 * boolean is read as its text by getString.
 */
package com.melravo.unity.notifications.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle

object AndroidMeta {
    fun getString(context: Context, key: String): String? = metaData(context)?.get(key)?.toString()

    fun getBoolean(context: Context, key: String): Boolean = metaData(context)?.getBoolean(key, false) ?: false

    private fun metaData(context: Context): Bundle? =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
}
