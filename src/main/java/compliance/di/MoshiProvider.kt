package compliance.di

import com.ixtenix.compliance.core.data.internal.persistence.model.DynamicJsonAdapter
import inject.Factory
import json.Moshi

/**
 * Each get() builds a new Moshi with DynamicJsonAdapter registered.
 */
class MoshiProvider : Factory<Moshi> {
	override fun get(): Moshi = Moshi.Builder()
		.apply {
			add(DynamicJsonAdapter)
		}
		.build()

	object MoshiBuilderHolder {
		@JvmField
		val INSTANCE = MoshiProvider()
	}
}
