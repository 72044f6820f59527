/*
 * Serializes and parses JSON through Moshi, taking the instance from a dagger.Lazy on each call so
 * it is built on first use, with adapters looked up by Class or by Type.
 */
package app.core

import com.squareup.moshi.Moshi
import java.lang.reflect.Type

class MoshiJsonSerializer(@JvmField val moshi: dagger.Lazy<Moshi>) :
    JsonSerializer {

    override fun <T> toJson2(clazz: Class<T>, input: T): String {
        return moshi.get().adapter(clazz).toJson(input)
    }

    override fun <T> toJsonType(type: Type, input: T): String {
        return moshi.get().adapter<T>(type).toJson(input)
    }

    override fun <T> fromJson(clazz: Class<T>, input: String): T? {
        return moshi.get().adapter(clazz).fromJson(input)
    }

    override fun <T> fromJsonType(type: Type, input: String): T? {
        return moshi.get().adapter<T>(type).fromJson(input)
    }
}
