/*
 * Creates the Retrofit-generated NetworkApi implementation from the injected Retrofit instance.
 */
package app.provider

import app.params.NetworkApi
import dagger.internal.Factory
import java.util.Objects
import javax.inject.Provider
import retrofit2.Retrofit

class ApiServiceProvider(
    private val retrofitProvider: Provider<Retrofit>
) : Factory<NetworkApi> {

    override fun get(): NetworkApi {
        // requireNonNull throws NullPointerException with this message if the created service is
        // null.
        return Objects.requireNonNull(
            provideNetworkApiService(retrofitProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method"
        )
    }

    fun provideNetworkApiService(retrofit: Retrofit): NetworkApi {
        return retrofit.create(NetworkApi::class.java)
    }
}
