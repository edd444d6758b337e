/*
 * Status code and body text of a post, built by PostRequest.
 */
package com.melravo.unity.notifications.networking

data class VolleyResponse(val statusCode: Int, val body: String)
