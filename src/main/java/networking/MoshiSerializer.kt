/*
 * Implements JsonSerializer with a Moshi instance obtained through dagger Lazy on each call, so
 * Moshi is built only when first used. The string readers wrap Moshi's parse and IO errors in
 * JsonSerializationException. Writing and fromJsonSource pass Moshi's exceptions through
 * unchanged.
 */
package networking

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonEncodingException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import dagger.Lazy
import okio.BufferedSource
import java.io.IOException
import java.lang.reflect.Type

internal class MoshiSerializer(private val moshi: Lazy<Moshi>) : JsonSerializer {

    override fun <T> toJson(clazz: Class<T>, value: T): String = moshi.get().adapter(clazz).toJson(value)

    /**
     * adapter<T>(type) covers generic types such as List<String> that a plain Class cannot
     * express.
     */
    override fun <T> toJsonType(type: Type, value: T): String = moshi.get().adapter<T>(type).toJson(value)

    override fun <T> fromJson(clazz: Class<T>, json: String): T? {
        return try {
            moshi.get().adapter(clazz).fromJson(json)
        } catch (e: JsonDataException) {
            // Parsing failures are wrapped in the common JsonSerializationException
            throw JsonSerializer.JsonSerializationException(e)
        } catch (e: JsonEncodingException) {
            // JsonEncodingException marks malformed JSON text, while JsonDataException marks JSON
            // that does not fit the target type.
            throw JsonSerializer.JsonSerializationException(e)
        } catch (e: IOException) {
            throw JsonSerializer.JsonSerializationException(e)
        }
    }

    override fun <T> fromJsonType(type: Type, json: String): T? {
        return try {
            moshi.get().adapter<T>(type).fromJson(json)
        } catch (e: JsonDataException) {
            // Parsing failures are wrapped in the common JsonSerializationException
            throw JsonSerializer.JsonSerializationException(e)
        } catch (e: JsonEncodingException) {
            throw JsonSerializer.JsonSerializationException(e)
        } catch (e: IOException) {
            throw JsonSerializer.JsonSerializationException(e)
        }
    }

    override fun <T> fromJsonSource(clazz: Class<T>, bufferedSource: BufferedSource): T? {
        val adapter = moshi.get().adapter(clazz)
        // Reads straight from the source without first loading the whole body into a String.
        val reader = JsonReader.of(bufferedSource)
        return adapter.fromJson(reader)
    }
}
