/*
 * Bridges a Volley failure into a coroutine waiting on a JSON request: the error is logged at
 * error level and resumed as a thrown VolleyError, so the caller must catch it.
 */
package com.melravo.unity.notifications.networking

import android.util.Log
import com.android.volley.Response
import com.android.volley.VolleyError
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resumeWithException

internal class JsonErrorListener(private val continuation: CancellableContinuation<VolleyResponse?>)
    : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        Log.e("MelravoNotifications", "Error when make json request: $error")
        continuation.resumeWithException(error)
    }
}
