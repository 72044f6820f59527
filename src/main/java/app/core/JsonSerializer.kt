package app.core

import java.lang.reflect.Type

/**
 * JSON conversion by Class or by reflective Type. The Type forms cover generic types that a Class
 * cannot express.
 */
interface JsonSerializer {

    fun <T> toJson2(clazz: Class<T>, input: T): String

    fun <T> toJsonType(type: Type, input: T): String

    /** The Class form under the name most callers use. */
    fun <T> toJson(clazz: Class<T>, input: T): String = toJson2(clazz, input)


    /**
     * May return null when the input gives no value.
     */
    fun <T> fromJson(clazz: Class<T>, input: String): T?


    fun <T> fromJsonType(type: Type, input: String): T?

    /** The Type form under the name the deferred tasks read it by (they cast the result). */
    fun fromJson(type: Type, input: String): Any? = fromJsonType<Any>(type, input)
}
