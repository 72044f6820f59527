/*
 * Serves both JSON serializer interfaces from one Moshi, fetching an adapter on each call from the
 * Class or reflective Type given. toJson2 only forwards to toJson. The Type variants cover generic
 * shapes, such as a List of a model, that a plain Class cannot express.
 */
package testing

import com.squareup.moshi.Moshi
import java.lang.reflect.Type
import okio.BufferedSource

/** Both of the app's JSON serializer interfaces over one Moshi, for tests that hand one to the code under test. */
class MoshiJson(private val moshi: Moshi = Moshi.Builder().build()) : networking.JsonSerializer, app.core.JsonSerializer {
    override fun <T> toJson(clazz: Class<T>, value: T): String = moshi.adapter(clazz).toJson(value)
    override fun <T> toJson2(clazz: Class<T>, input: T): String = toJson(clazz, input)
    override fun <T> toJsonType(type: Type, value: T): String = moshi.adapter<T>(type).toJson(value)
    /**
     * Moshi throws on malformed JSON or on a type mismatch rather than returning null; null comes
     * back only for a JSON null literal.
     */
    override fun <T> fromJson(clazz: Class<T>, json: String): T? = moshi.adapter(clazz).fromJson(json)
    override fun <T> fromJsonType(type: Type, json: String): T? = moshi.adapter<T>(type).fromJson(json)
    override fun <T> fromJsonSource(clazz: Class<T>, bufferedSource: BufferedSource): T? = moshi.adapter(clazz).fromJson(bufferedSource)
}
