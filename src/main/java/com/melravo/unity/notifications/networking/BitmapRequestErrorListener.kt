/*
 * Adapts a Volley error callback to a suspended bitmap load: the failure is logged at debug level
 * and thrown into the waiting coroutine instead of resuming it with a null bitmap.
 */
package com.melravo.unity.notifications.networking

import android.graphics.Bitmap
import android.util.Log
import com.android.volley.Response
import com.android.volley.VolleyError
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resumeWithException

internal class BitmapRequestErrorListener(private val continuation: CancellableContinuation<Bitmap?>)
    : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        Log.d("MelravoNotifications", "Error when loading bitmap $error")
        continuation.resumeWithException(error)
    }
}
