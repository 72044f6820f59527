/*
 * Reads and writes LegacyAnalyticsEventJson by index dispatch. fromJson matches each key against a
 * fixed options list, reads its value with one of four shared delegate adapters and clears that
 * property's bit in a mask. When every defaultable key was seen, it calls the primary constructor.
 * Otherwise it calls Kotlin's synthetic defaults constructor by reflection, passing the mask so
 * absent properties take their declared defaults. toJson writes all twelve keys in the same fixed
 * order.
 */
package com.ixtenix.felis.core.analytics

import com.ixtenix.felis.core.networking.util.ForceToBoolean
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Objects

class LegacyAnalyticsEventJsonJsonAdapter(moshi: Moshi) : JsonAdapter<LegacyAnalyticsEventJson>() {
    /**
     * The position of each name is the index selectName returns, the when branch that handles it,
     * the property's constructor position and its mask bit; reordering one without the others
     * breaks decoding.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("gid", "eid", "rts", "res", "usid", "data",
        "p1", "p2", "p3", "p4", "p5", "oDE")

    /**
     * Shared by gid and eid; a JSON null read through it comes back as null and is turned into an
     * unexpectedNull error by the caller.
     */
    private val requiredStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "gid")
    /**
     * Boxed Long so a JSON null can be read as null; shared by rts, res, usid, p3 and p4.
     */
    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "rts")
    private val optionalStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "data")
    /**
     * Looked up with the ForceToBoolean qualifier, so Moshi uses the adapter registered for that
     * annotation rather than the plain Boolean one.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        setOf(ForceToBoolean()), "ode")

    @Volatile
    private var constructorCache: Constructor<LegacyAnalyticsEventJson>? = null

    override fun fromJson(reader: JsonReader): LegacyAnalyticsEventJson {
        var gameId: String? = null
        var eventId: String? = null
        var recordedAt: Long? = null
        var result: Long? = null
        var userSessionId: Long? = null
        var data: String? = null
        var param1: String? = null
        var param2: String? = null
        var param3: Long? = null
        var param4: Long? = null
        var param5: String? = null
        // Starts as false so slot 11 of the reflective argument array always holds a Boolean; when
        // oDE is absent, its set mask bit makes the constructor use the default anyway.
        var dataEnabled: Boolean? = false
        // All bits set means every property still takes its default; bit n is cleared when the
        // property at constructor position n is read. Bits 0 and 1 (gid, eid) are never cleared.
        var mask: Int = -1
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null raises unexpectedNull here, while a key that never
                    // appears is reported as missingProperty after the loop.
                    gameId = requiredStringAdapter.fromJson(reader)
                    if (gameId == null) {
                        throw Util.unexpectedNull("gid", "gid", reader)
                    }
                }
                1 -> {
                    eventId = requiredStringAdapter.fromJson(reader)
                    if (eventId == null) {
                        throw Util.unexpectedNull("eid", "eid", reader)
                    }
                }
                2 -> {
                    recordedAt = longAdapter.fromJson(reader)
                    // 0xfffffffb is -1 with only bit 2 unset; each later branch clears the next
                    // bit, up to bit 11 for oDE.
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    result = longAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    userSessionId = longAdapter.fromJson(reader)
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    data = optionalStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffdf.toInt()
                }
                6 -> {
                    param1 = optionalStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffbf.toInt()
                }
                7 -> {
                    param2 = optionalStringAdapter.fromJson(reader)
                    mask = mask and 0xffffff7f.toInt()
                }
                8 -> {
                    param3 = longAdapter.fromJson(reader)
                    mask = mask and 0xfffffeff.toInt()
                }
                9 -> {
                    param4 = longAdapter.fromJson(reader)
                    mask = mask and 0xfffffdff.toInt()
                }
                10 -> {
                    param5 = optionalStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffbff.toInt()
                }
                11 -> {
                    // A JSON null for oDE is rejected instead of falling back to false.
                    dataEnabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ode", "oDE", reader)
                    mask = mask and 0xfffff7ff.toInt()
                }
            }
        }

        reader.endObject()

        // 0xfffff003 is the mask with bits 2 to 11 all cleared, reached only when all ten
        // defaultable keys appeared. If, say, rts is absent, bit 2 stays set, the mask is
        // 0xfffff007 and decoding takes the reflective branch.
        return if (mask == 0xfffff003.toInt()) {
            if (gameId != null) {
                if (eventId != null) {
                    LegacyAnalyticsEventJson(gameId, eventId, recordedAt, result, userSessionId, data, param1,
                        param2, param3, param4, param5, dataEnabled!!)
                } else {
                    throw Util.missingProperty("eid", "eid", reader)
                }
            } else {
                throw Util.missingProperty("gid", "gid", reader)
            }
        } else {
            // The constructor is looked up once and cached; @Volatile makes a stored value visible
            // to other threads.
            var instance = constructorCache
            if (instance == null) {
                // Parameter list of the synthetic defaults constructor: the twelve properties,
                // then the Int mask and the DefaultConstructorMarker.
                instance = LegacyAnalyticsEventJson::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, Long::class.javaObjectType, Long::class.javaObjectType, Long::class.javaObjectType,
                    String::class.java, String::class.java, String::class.java, Long::class.javaObjectType,
                    Long::class.javaObjectType, String::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)

                constructorCache = instance
            }

            // Fourteen slots: twelve properties, the mask, and the marker slot, which stays null.
            val arrayOfNulls = arrayOfNulls<Any>(14)

            // Required properties are still checked on this path, since the mask never covers
            // them.
            if (gameId != null) {
                arrayOfNulls[0] = gameId
            } else {
                throw Util.missingProperty("gid", "gid", reader)
            }

            if (eventId != null) {
                arrayOfNulls[1] = eventId
            } else {
                throw Util.missingProperty("eid", "eid", reader)
            }

            arrayOfNulls[2] = recordedAt
            arrayOfNulls[3] = result
            arrayOfNulls[4] = userSessionId
            arrayOfNulls[5] = data
            arrayOfNulls[6] = param1
            arrayOfNulls[7] = param2
            arrayOfNulls[8] = param3
            arrayOfNulls[9] = param4
            arrayOfNulls[10] = param5
            arrayOfNulls[11] = dataEnabled
            arrayOfNulls[12] = mask
            arrayOfNulls[13] = null
            instance.newInstance(*arrayOfNulls)
        }
    }

    override fun toJson(writer: JsonWriter, value: LegacyAnalyticsEventJson?) {
        // A null value throws NullPointerException with this message, so nullable values need the
        // adapter wrapped with nullSafe.
        val analyticsEventJson = Objects.requireNonNull<LegacyAnalyticsEventJson>(value, "value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        // Every key is written even when its value is null; the null goes to the delegate adapter,
        // and the writer's serializeNulls setting decides whether it appears in the output.
        writer.name("gid")
        requiredStringAdapter.toJson(writer, analyticsEventJson.gid)
        writer.name("eid")
        requiredStringAdapter.toJson(writer, analyticsEventJson.eid)
        writer.name("rts")
        longAdapter.toJson(writer, analyticsEventJson.rts)
        writer.name("res")
        longAdapter.toJson(writer, analyticsEventJson.res)
        writer.name("usid")
        longAdapter.toJson(writer, analyticsEventJson.usid)
        writer.name("data")
        optionalStringAdapter.toJson(writer, analyticsEventJson.data)
        writer.name("p1")
        optionalStringAdapter.toJson(writer, analyticsEventJson.p1)
        writer.name("p2")
        optionalStringAdapter.toJson(writer, analyticsEventJson.p2)
        writer.name("p3")
        longAdapter.toJson(writer, analyticsEventJson.p3)
        writer.name("p4")
        longAdapter.toJson(writer, analyticsEventJson.p4)
        writer.name("p5")
        optionalStringAdapter.toJson(writer, analyticsEventJson.p5)
        writer.name("oDE")
        // oDE is written through the same qualified adapter it is read with.
        booleanAdapter.toJson(writer, analyticsEventJson.ode)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(LegacyAnalyticsEventJson)";
    }
}
