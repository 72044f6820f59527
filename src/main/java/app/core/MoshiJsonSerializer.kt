package app.core

import gj.g0_2
import java.lang.reflect.Type

/**
 * The provider is queried on each call rather than held, so the instance is resolved when first
 * used.
 */
class MoshiJsonSerializer(@JvmField val moshi: jj.a_2<g0_2>) :
    JsonSerializer {

    override fun <T> toJson2(clazz: Class<T>, input: T): String {
        // Builds an adapter for the class on every call; this method and fromJson share the same
        // lookup.
        return moshi.get().a(clazz).d(input)
    }

    override fun <T> toJsonType(type: Type, input: T): String {
        return moshi.get().b(type).d(input)
    }

    override fun <T> fromJson(clazz: Class<T>, input: String): T? {
        return moshi.get().a(clazz).a(input)
    }

    override fun <T> fromJsonType(type: Type, input: String): T? {
        return moshi.get().b(type).a(input)
    }
}
