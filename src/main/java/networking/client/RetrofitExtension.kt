package networking.client

import com.ixtenix.felis.core.networking.client.CachingRequest
import com.ixtenix.felis.core.networking.client.FelisHttpClient
import kotlinx.coroutines.flow.Flow
import okhttp3.ResponseBody
import retrofit2.Call

/**
 * Extension function for Retrofit to provide type-safe API calls with caching and retry.
 *
 * @param T The expected return type
 * @param client The client that executes the call
 * @param configure Optional configuration lambda using ClientConfigBuilder
 * @return The result of the API call, parsed as type T
 */
suspend inline fun <reified T> Call<ResponseBody>.execute(

    client: FelisHttpClient  ,   noinline configure: (ClientConfigBuilder.() -> Unit)? = null
): T {

    // The reified type supplies the Class token for the non-inline overload.
    return execute(client, T::class.java, configure)
}

/**
 * Needed so the public inline function can call this internal one from other modules.
 */
@PublishedApi
internal suspend fun <T> Call<ResponseBody>.execute(
    client: FelisHttpClient,
    clazz: Class<T>,
    configure: (ClientConfigBuilder.() -> Unit)? = null
): T {
    // Unit responses skip parsing: the call is executed for its side effect and Unit is returned.
    if (clazz == Unit::class.java) {
        client.execute(CachingRequest(this),configure)
        return Unit  as T
    } else {
        // Only the parsed data is returned; the cached flag of the result is dropped.
        return client.execute<T>(CachingRequest(this),clazz,configure).data

    }
}

/**
 * Extension function on Retrofit to return a Flow of results.
 *
 * @param T The expected return type
 * @return Flow that emits the results of the call
 */
suspend inline fun <reified T> Call<ResponseBody>.flow(

    clientHttpClient: FelisHttpClient

):Flow<FelisResult<T>> = throw NullPointerException()
