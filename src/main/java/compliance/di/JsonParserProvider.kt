package compliance.di

import app.core.MoshiJsonSerializer
import inject.DoubleCheck
import inject.Factory
import com.squareup.moshi.Moshi
import providers.Provider

class JsonParserProvider constructor(val moshiProvider: Provider<Moshi>) :
    Factory<MoshiJsonSerializer> {
    /**
     * DoubleCheck.lazy defers building Moshi until first use and then reuses that one instance.
     */
    override fun get(): MoshiJsonSerializer =
        MoshiJsonSerializer(
            DoubleCheck.lazy(moshiProvider)
        )
}
