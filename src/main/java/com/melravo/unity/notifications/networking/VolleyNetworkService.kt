/*
 * Sends the analytics posts and loads the notification pictures with Volley, on one request queue
 * for the process. A failed post is tried again after a delay that doubles from the policy's min to
 * its max delay, until the retries time is spent.
 */
package com.melravo.unity.notifications.networking

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.ImageRequest
import com.android.volley.toolbox.JsonRequest
import com.android.volley.toolbox.Volley
import com.melravo.unity.notifications.models.NotificationConfig
import com.melravo.unity.notifications.utils.RetryPolicy
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Each instance shares the one queue for the process; config is used only for the picture
 * request's timeout.
 */
class VolleyNetworkService(context: Context, private val config: NotificationConfig) : INetworkService {

    private val requestQueue = getRequestQueue(context)

    override suspend fun post(url: String, body: String, retryPolicy: RetryPolicy): Boolean {
        // The deadline limits only when a new attempt may start: one begun just before it can
        // still run for its full request timeout.
        val deadline = System.currentTimeMillis() + retryPolicy.retriesTimeoutMs
        var delayMs = retryPolicy.minDelayMs
        while (true) {
            try {
                postOnce(url, body, retryPolicy.requestTimeoutMs)
                return true
            } catch (e: VolleyError) {
                // Only a VolleyError counts as a failed attempt; any other exception, cancellation
                // included, leaves post. No retry is made when the wait would pass the deadline:
                // with delays 1000 to 30000 and a 120000 budget and instant failures, attempts
                // start at 0, 1, 3, 7, 15, 31, 61 and 91 seconds, and after the eighth, 91 + 30 >
                // 120 gives false.
                if (System.currentTimeMillis() + delayMs > deadline) return false
            }
            delay(delayMs)
            // Doubles up to maxDelayMs; a minDelayMs of 0 stays 0, so attempts then follow each
            // other with no wait.
            delayMs = (delayMs * 2).coerceAtMost(retryPolicy.maxDelayMs)
        }
    }

    /**
     * Width and height 0 let Volley decode the picture at full size, and the request uses the
     * analytics request timeout from the config.
     */
    override suspend fun loadBitmap(url: String): Bitmap? = suspendCancellableCoroutine { continuation ->
        val request = ImageRequest(
            url, { bitmap -> continuation.resume(bitmap) }, 0, 0, ImageView.ScaleType.CENTER_INSIDE,
            Bitmap.Config.ARGB_8888, BitmapRequestErrorListener(continuation)
        )
        send(request, config.analyticsSendingRequestTimeoutMs)
        // Cancelling the waiting coroutine cancels the queued request.
        continuation.invokeOnCancellation { request.cancel() }
    }

    /**
     * post uses only whether this returns or throws, not the response it gives.
     */
    private suspend fun postOnce(url: String, body: String, timeoutMs: Long): VolleyResponse? =
        suspendCancellableCoroutine { continuation ->
            val request = PostRequest(url, body, JsonResponseListener(continuation), JsonErrorListener(continuation))
            send(request, timeoutMs)
            continuation.invokeOnCancellation { request.cancel() }
        }

    private fun send(request: Request<*>, timeoutMs: Long) {
        // Zero retries with multiplier 1 give Volley one attempt at the given timeout, so all
        // retrying is done by post.
        request.setRetryPolicy(DefaultRetryPolicy(timeoutMs.toInt(), 0, 1f))
        requestQueue.add(request)
    }

    private class PostRequest(
        url: String, body: String, listener: Response.Listener<VolleyResponse>, errorListener: Response.ErrorListener
    ) : JsonRequest<VolleyResponse>(Method.POST, url, body, listener, errorListener) {
        /**
         * Any response Volley delivers becomes a VolleyResponse; a null body is read as empty
         * text.
         */
        override fun parseNetworkResponse(response: NetworkResponse): Response<VolleyResponse> =
            Response.success(
                VolleyResponse(response.statusCode, String(response.data ?: ByteArray(0))),
                HttpHeaderParser.parseCacheHeaders(response)
            )
    }

    companion object {
        @Volatile
        private var queue: RequestQueue? = null

        /**
         * Checked without the lock and again inside it, so racing first callers build one queue;
         * the application context keeps this shared queue from holding on to an activity or
         * service.
         */
        private fun getRequestQueue(context: Context): RequestQueue = queue ?: synchronized(this) {
            queue ?: Volley.newRequestQueue(context.applicationContext).also { queue = it }
        }
    }
}
