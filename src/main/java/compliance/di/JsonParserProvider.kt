/*
 * Dagger factory that creates a new MoshiJsonSerializer on each call. It passes a DoubleCheck
 * lazy, so that serializer resolves Moshi only on first use and then keeps it.
 */
package compliance.di

import app.core.MoshiJsonSerializer
import dagger.internal.DoubleCheck
import dagger.internal.Factory
import com.squareup.moshi.Moshi
import javax.inject.Provider

class JsonParserProvider constructor(val moshiProvider: Provider<Moshi>) :
    Factory<MoshiJsonSerializer> {
    override fun get(): MoshiJsonSerializer =
        MoshiJsonSerializer(
            DoubleCheck.lazy(moshiProvider)
        )
}
