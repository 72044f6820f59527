/*
 * Declares JSON conversion by Class or reflective Type, from strings or from an okio
 * BufferedSource; reads return nullable results.
 */
package networking

import okio.BufferedSource
import java.lang.reflect.Type

interface JsonSerializer {
    /**
     * Wraps the underlying parser error as its cause.
     */
    class JsonSerializationException(throwable: Throwable) : Exception(throwable)

    fun <T> toJson(clazz: Class<T>, value: T): String
    fun <T> toJsonType(type: Type, value: T): String
    fun <T> fromJson(clazz: Class<T>, json: String): T?
    fun <T> fromJsonType(type: Type, json: String): T?
    fun <T> fromJsonSource(clazz: Class<T>, bufferedSource: BufferedSource): T?
}
