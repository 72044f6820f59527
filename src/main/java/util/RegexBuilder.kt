/*
 * A Retrofit service factory with two named null checks.
 */
package util

import retrofit2.Retrofit

/**
 * The service-creation step the Java providers call: [retrofit] (the argument named [argumentName]) creates [service];
 * a null on either side fails with the given names, as the providers' null checks do.
 */
object RegexBuilder {
    /**
     * Both checks throw IllegalStateException; for example, a null retrofit with argumentName
     * "retrofit" gives "retrofit is null".
     */
    @JvmStatic
    fun <T> createService(retrofit: Retrofit?, argumentName: String, service: Class<T>, expression: String): T =
        checkNotNull(checkNotNull(retrofit) { "$argumentName is null" }.create(service)) { "$expression is null" }
}
