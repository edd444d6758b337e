/*
 * Bridges a Volley success callback into a coroutine: the parsed VolleyResponse is logged and
 * becomes the return value of the suspended call waiting on this continuation.
 */
package com.melravo.unity.notifications.networking

import android.util.Log
import com.android.volley.Response
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class JsonResponseListener(private val continuation: CancellableContinuation<VolleyResponse?>)
    : Response.Listener<VolleyResponse> {
    override fun onResponse(response: VolleyResponse) {
        Log.d("MelravoNotifications", "Json request successful: $response")
        continuation.resume(response)
    }
}
