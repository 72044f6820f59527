/*
 * Converts NotificationData to and from JSON with Moshi. fromJson walks the object's keys and
 * matches each against a fixed option list. It hands each value to an adapter for its type and
 * records in a bitmask which fields appeared. It then builds the object with the plain
 * constructor, or, when fields were absent, with the Kotlin defaults constructor, which it finds
 * by reflection and caches. toJson writes all eleven fields in option-list order.
 */
package com.ixtenix.felis.core.notifications

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

class NotificationDataJsonAdapter(moshi: Moshi) : JsonAdapter<NotificationData>() {
    /**
     * A key's position in this list is the index selectName returns, so the when branches and the
     * bit each branch clears all depend on this order and must change together.
     */
    private val options =
        JsonReader.Options.of(
            "id",
            "title",
            "body",
            "fireTime",
            "expTs",
            "altId",
            "icon",
            "sound",
            "reward",
            "appLaunchedViaNotification",
            "notificationType"
        )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "title")

    /**
     * Uses the boxed Long class, so a JSON null becomes a null Long instead of failing as a
     * primitive.
     */
    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(java.lang.Long::class.java, emptySet(), "fireTime")

    @Volatile
    private var constructorRef: Constructor<NotificationData>? = null

    override fun fromJson(reader: JsonReader): NotificationData {
        var id: Int = 0
        // All 32 bits start set. Reading field n clears bit n, so any low-eleven bit still set at
        // the end marks a key the JSON lacked.
        var mask: Int = -1

        var title: String? = null
        var body: String? = null
        var fireTime: Long? = null
        var expTs: Long? = null
        var altId: String? = null
        var icon: String? = null
        var sound: String? = null
        var reward: String? = null
        var appLaunchedViaNotification: Long? = null
        var notificationType: String? = null

        reader.beginObject()

        loop@ while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> reader.skipName().run { reader.skipValue() }
                0 -> {
                    // A JSON null for id raises an exception naming the field, since id is a
                    // non-null Int.
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                    mask = mask and 0x00000001.inv()
                }
                1 -> {
                    title = stringAdapter.fromJson(reader)
                    mask = mask and 0x00000002.inv()
                }
                2 -> {
                    body = stringAdapter.fromJson(reader)
                    mask = mask and 0x00000004.inv()
                }
                3 -> {
                    fireTime = longAdapter.fromJson(reader)
                    mask = mask and 0x00000008.inv()
                }
                4 -> {
                    expTs = longAdapter.fromJson(reader)
                    mask = mask and 0x00000010.inv()
                }
                5 -> {
                    altId = stringAdapter.fromJson(reader)
                    mask = mask and 0x00000020.inv()
                }
                6 -> {
                    icon = stringAdapter.fromJson(reader)
                    mask = mask and 0x00000040.inv()
                }
                7 -> {
                    sound = stringAdapter.fromJson(reader)
                    mask = mask and 0x00000080.inv()
                }
                8 -> {
                    reward = stringAdapter.fromJson(reader)
                    mask = mask and 0x00000100.inv()
                }
                9 -> {
                    appLaunchedViaNotification = longAdapter.fromJson(reader)
                    mask = mask and 0x00000200.inv()
                }
                10 -> {
                    notificationType = stringAdapter.fromJson(reader)
                    mask = mask and 0x00000400.inv()
                }
            }
        }
        reader.endObject()
        // Every property was read: use the primary constructor; otherwise let the defaults constructor fill in the rest
        return if (mask == 0x000007FF.inv()) {
            NotificationData(
                id,
                title,
                body,
                fireTime,
                expTs,
                altId,
                icon,
                sound,
                reward,
                appLaunchedViaNotification,
                notificationType
            )
        } else {
            // The signature is the eleven property types, then an Int mask and the marker type,
            // matching the synthetic constructor Kotlin emits for parameters with defaults.
            val constructorRef1 =
                constructorRef
                    ?: NotificationData::class.java
                        .getDeclaredConstructor(
                            kotlin.Int::class.javaPrimitiveType,
                            String::class.java,
                            String::class.java,
                            java.lang.Long::class.java,
                            java.lang.Long::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            java.lang.Long::class.java,
                            String::class.java,
                            kotlin.Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER
                        )
                        .also { constructorRef = it }
            // Each set bit in mask makes this constructor ignore the passed value and use that
            // parameter's default. The trailing null fills the marker parameter.
            constructorRef1.newInstance(
                id,
                title,
                body,
                fireTime,
                expTs,
                altId,
                icon,
                sound,
                reward,
                appLaunchedViaNotification,
                notificationType,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: NotificationData?) {
        // Null top-level values are refused; callers that need them wrap the adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("title")
        // Null fields reach the writer as JSON null; whether the name and null appear in the
        // output depends on the writer's serializeNulls setting.
        stringAdapter.toJson(writer, value.title)
        writer.name("body")
        stringAdapter.toJson(writer, value.body)
        writer.name("fireTime")
        longAdapter.toJson(writer, value.fireTime)
        writer.name("expTs")
        longAdapter.toJson(writer, value.expTs)
        writer.name("altId")
        stringAdapter.toJson(writer, value.altId)
        writer.name("icon")
        stringAdapter.toJson(writer, value.icon)
        writer.name("sound")
        stringAdapter.toJson(writer, value.sound)
        writer.name("reward")
        stringAdapter.toJson(writer, value.reward)
        writer.name("appLaunchedViaNotification")
        longAdapter.toJson(writer, value.appLaunchedViaNotification)
        writer.name("notificationType")
        stringAdapter.toJson(writer, value.notificationType)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(NotificationData)"
    }
}
