/*
 * Each get reads the config's push endpoint and fails with IllegalStateException when there is
 * none. Otherwise it builds a new Retrofit service on a new OkHttpClient, with a reflection-based
 * Moshi converter.
 */
package app.modules

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import javax.inject.Provider
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import pushnotifications.PushRegistrationApi
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Builds the push registration API against the push endpoint of the remote config
 * (privacy.pushNotificationProvider); the registration asks for it only once an endpoint is set.
 */
class RemoteNotificationModule(private val networkModule: NetworkModule) : Provider<PushRegistrationApi> {
    override fun get(): PushRegistrationApi {
        // runBlocking holds the calling thread until the config is read.
        val endpoint = runBlocking { networkModule.component.config.getPrivacy()?.pushNotificationProvider }
        checkNotNull(endpoint) { "No push service endpoint" }
        // Retrofit rejects a base URL without a trailing slash, so one is appended: an endpoint
        // ending in api becomes api/.
        return Retrofit.Builder()
            .baseUrl(if (endpoint.endsWith("/")) endpoint else "$endpoint/")
            .client(OkHttpClient())
            .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().add(KotlinJsonAdapterFactory()).build()))
            .build()
            .create(PushRegistrationApi::class.java)
    }
}
