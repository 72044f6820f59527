/*
 * Builds a new Moshi on each get(). DynamicJsonAdapter is registered first and the reflective
 * Kotlin factory is added last, so explicit adapters take precedence over reflection.
 */
package compliance.di

import com.ixtenix.compliance.core.data.internal.persistence.model.DynamicJsonAdapter
import dagger.internal.Factory
import com.squareup.moshi.Moshi

class MoshiProvider : Factory<Moshi> {
	override fun get(): Moshi = Moshi.Builder()
		.apply {
			add(DynamicJsonAdapter)
			addLast(com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory())
		}
		.build()

	object MoshiBuilderHolder {
		@JvmField
		val INSTANCE = MoshiProvider()
	}
}
