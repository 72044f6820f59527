/*
 * Builds a Retrofit instance that sends requests through the injected OkHttpClient and converts
 * bodies with Moshi.
 */
package app.provider

import com.squareup.moshi.Moshi
import dagger.internal.Factory
import javax.inject.Provider
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

class RetrofitProvider(
    private val okHttpClientProvider: Provider<OkHttpClient>,
    private val moshiProvider: Provider<Moshi>
) : Factory<Retrofit> {

    override fun get(): Retrofit {
        return providesRetrofit(
            okHttpClient = okHttpClientProvider.get(),
            moshi = moshiProvider.get()
        )
    }

    fun providesRetrofit(okHttpClient: OkHttpClient, moshi: Moshi): Retrofit {
        // Retrofit.Builder rejects a base URL whose path does not end in '/', and the relative
        // endpoint paths of the generated services resolve under it.
        return Retrofit.Builder()
            .baseUrl("https://localhost/")
            .client(okHttpClient)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
    }
}
