/*
 * Encodes a map as a URL query string; null values are sent as "null", and an empty map yields "".
 */
package felis.services

import android.net.Uri

fun Map<String, Any?>.toQueryString() =
    Uri.Builder()
        .apply {
            keys.forEach { key -> appendQueryParameter(key, get(key).toString()) }
        }
        .build()
        .encodedQuery
        .orEmpty()
