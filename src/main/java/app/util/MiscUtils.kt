/*
 * Small standalone helpers for string building, map copying, dispatcher creation and status
 * naming.
 */
package app.util

import java.util.Collections
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import java.util.concurrent.ExecutorService

public fun appendWithSeparator(builder: StringBuilder, list: List<*>, c: Char): String {
    // Appends the list's toString form, such as [a, b], then c, and returns the whole builder
    // text, including any earlier content.
    builder.append(list);
    builder.append(c);
    return builder.toString();
}

public fun <K, V> unmodifiableCopy(map: HashMap<K, V>): Map<K, V> {
    return Collections.unmodifiableMap(HashMap(map));
}

public fun createDispatcher(service: ExecutorService, s: String, service1: ExecutorService): ExecutorCoroutineDispatcher {
    return service1.asCoroutineDispatcher();
}

public fun statusName(i: Int): String {
    if (i == 1) {
        return "OK";
    }
    if (i == 2) {
        return "BAD_CONFIG";
    }
    // Codes other than 1 and 2 return the text "null", not a null reference.
    return "null";
}
