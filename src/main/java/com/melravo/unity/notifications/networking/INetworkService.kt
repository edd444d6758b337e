package com.melravo.unity.notifications.networking

import android.graphics.Bitmap
import com.melravo.unity.notifications.utils.RetryPolicy

interface INetworkService {
    /**
     * Posts the JSON body, trying again under the retry policy. True once a post succeeds.
     */
    suspend fun post(url: String, body: String, retryPolicy: RetryPolicy): Boolean

    /**
     * Throws when the picture can't be loaded.
     */
    suspend fun loadBitmap(url: String): Bitmap?
}
