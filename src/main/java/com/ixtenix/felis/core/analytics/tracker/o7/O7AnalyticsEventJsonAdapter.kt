/*
 * Converts O7AnalyticsEvent to and from a JSON object one key at a time. Six field adapters are
 * fetched once from Moshi at construction and shared across properties of the same type, and one
 * options table maps the 18 wire keys to indexes. Reading collects values into locals and builds
 * the event only after the object closes, failing for absent or null required keys. Writing emits
 * every key in a fixed order, and the immediate property is neither read nor written.
 */
package com.ixtenix.felis.core.analytics.tracker.o7

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

/**
 * Moshi is used only during construction, to resolve the field adapters below.
 */
class O7AnalyticsEventJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<O7AnalyticsEvent>() {
    /**
     * Index order here must match the when branches in fromJson. selectName returns the position
     * of the matched key, so reordering or inserting a key shifts every branch after it.
     */
    private val options =
        JsonReader.Options.of(
            "seqNum",
            "gid",
            "eid",
            "rts",
            "p1",
            "p2",
            "p3",
            "p4",
            "p5",
            "data",
            "reportingId",
            "res",
            "appVersion",
            "sid",
            "usid",
            "wifi",
            "rtzo",
            "oDE",
        )
    /**
     * Backed by the primitive int type and shared by the three non-null Int properties:
     * sequenceNumber, network and timeZoneOffset.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.java,
            emptySet(),
            "sequenceNumber",
        )
    /**
     * Serves groupId, eventId and appVersion. The name passed labels only the first property that
     * uses it.
     */
    private val nonNullStringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "groupId",
        )
    /**
     * Uses the boxed Long, so a JSON null passes through. Used for timeStamp, param3, param4,
     * elapsedTime and engineSessionId.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(
            Long::class.javaObjectType,
            emptySet(),
            "timeStamp",
        )
    /**
     * Same String type as nonNullStringAdapter but typed nullable, for the five optional text
     * fields.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "param1",
        )
    /**
     * Primitive long, used only for the required sessionId.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(
            Long::class.java,
            emptySet(),
            "sessionId",
        )
    /**
     * Uses the boxed Boolean, so an absent or null oDE stays null.
     */
    private val booleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(
            Boolean::class.javaObjectType,
            emptySet(),
            "isOnDemand",
        )

    override fun fromJson(reader: JsonReader): O7AnalyticsEvent {
        // Starts at the constructor default, so a payload without seqNum still parses, with
        // sequenceNumber 0. Every other local starts null, and absence of a required key is
        // checked after the object ends.
        var sequenceNumber = 0
        var groupId: String? = null
        var eventId: String? = null
        var timeStamp: Long? = null
        var param1: String? = null
        var param2: String? = null
        var param3: Long? = null
        var param4: Long? = null
        var param5: String? = null
        var data: String? = null
        var reportingId: String? = null
        var elapsedTime: Long? = null
        var appVersion: String? = null
        var sessionId: Long? = null
        var engineSessionId: Long? = null
        var network: Int? = null
        var timeZoneOffset: Int? = null
        var isOnDemand: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // A key that appears twice overwrites the earlier value, so the last one wins.
            when (reader.selectName(options)) {
                // For a required field, a JSON null is rejected at once with a JsonDataException
                // that names both the property and the wire key.
                0 -> sequenceNumber = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("sequenceNumber", "seqNum", reader)
                1 -> groupId = nonNullStringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("groupId", "gid", reader)
                2 -> eventId = nonNullStringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("eventId", "eid", reader)
                // Optional fields take null silently, whether the key holds null or is absent.
                3 -> timeStamp = nullableLongAdapter.fromJson(reader)
                4 -> param1 = nullableStringAdapter.fromJson(reader)
                5 -> param2 = nullableStringAdapter.fromJson(reader)
                6 -> param3 = nullableLongAdapter.fromJson(reader)
                7 -> param4 = nullableLongAdapter.fromJson(reader)
                8 -> param5 = nullableStringAdapter.fromJson(reader)
                9 -> data = nullableStringAdapter.fromJson(reader)
                10 -> reportingId = nullableStringAdapter.fromJson(reader)
                11 -> elapsedTime = nullableLongAdapter.fromJson(reader)
                12 -> appVersion = nonNullStringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("appVersion", "appVersion", reader)
                13 -> sessionId = longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("sessionId", "sid", reader)
                14 -> engineSessionId = nullableLongAdapter.fromJson(reader)
                15 -> network = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("network", "wifi", reader)
                16 -> timeZoneOffset = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("timeZoneOffset", "rtzo", reader)
                17 -> isOnDemand = booleanAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A required local that is still null here means its key never appeared, and
        // missingProperty is thrown. Example: {gid:"g", eid:"e", appVersion:"1", sid:5, wifi:1,
        // rtzo:60} yields sequenceNumber 0, every optional field null, and immediate false, since
        // immediate is not passed and takes its default.
        return O7AnalyticsEvent(
            sequenceNumber =
                sequenceNumber,
            groupId = groupId
                ?: throw Util.missingProperty("groupId", "gid", reader),
            eventId = eventId
                ?: throw Util.missingProperty("eventId", "eid", reader),
            timeStamp = timeStamp,
            param1 = param1,
            param2 = param2,
            param3 = param3,
            param4 = param4,
            param5 = param5,
            data = data,
            reportingId = reportingId,
            elapsedTime = elapsedTime,
            appVersion = appVersion
                ?: throw Util.missingProperty("appVersion", "appVersion", reader),
            sessionId = sessionId
                ?: throw Util.missingProperty("sessionId", "sid", reader),
            engineSessionId = engineSessionId,
            network = network
                ?: throw Util.missingProperty("network", "wifi", reader),
            timeZoneOffset = timeZoneOffset
                ?: throw Util.missingProperty("timeZoneOffset", "rtzo", reader),
            isOnDemand = isOnDemand,
        )
    }

    /**
     * Writes all 18 keys in the options order and leaves out immediate.
     */
    override fun toJson(
        writer: JsonWriter,
        value: O7AnalyticsEvent?,
    ) {
        // This adapter does not accept a null event; a caller that needs one must wrap the adapter
        // with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // sequenceNumber is a var, so the value written is whatever it holds at write time.
        writer.name("seqNum")
        intAdapter.toJson(
            writer,
            value.sequenceNumber,
        )
        writer.name("gid")
        nonNullStringAdapter.toJson(
            writer,
            value.groupId,
        )
        writer.name("eid")
        nonNullStringAdapter.toJson(
            writer,
            value.eventId,
        )
        // Whether a null optional value appears as null or is dropped along with its key follows
        // the writer's serializeNulls setting.
        writer.name("rts")
        nullableLongAdapter.toJson(
            writer,
            value.timeStamp,
        )
        writer.name("p1")
        nullableStringAdapter.toJson(
            writer,
            value.param1,
        )
        writer.name("p2")
        nullableStringAdapter.toJson(
            writer,
            value.param2,
        )
        writer.name("p3")
        nullableLongAdapter.toJson(
            writer,
            value.param3,
        )
        writer.name("p4")
        nullableLongAdapter.toJson(
            writer,
            value.param4,
        )
        writer.name("p5")
        nullableStringAdapter.toJson(
            writer,
            value.param5,
        )
        writer.name("data")
        nullableStringAdapter.toJson(
            writer,
            value.data,
        )
        writer.name("reportingId")
        nullableStringAdapter.toJson(
            writer,
            value.reportingId,
        )
        writer.name("res")
        nullableLongAdapter.toJson(
            writer,
            value.elapsedTime,
        )
        writer.name("appVersion")
        nonNullStringAdapter.toJson(
            writer,
            value.appVersion,
        )
        writer.name("sid")
        longAdapter.toJson(
            writer,
            value.sessionId,
        )
        writer.name("usid")
        nullableLongAdapter.toJson(
            writer,
            value.engineSessionId,
        )
        writer.name("wifi")
        intAdapter.toJson(
            writer,
            value.network,
        )
        writer.name("rtzo")
        intAdapter.toJson(
            writer,
            value.timeZoneOffset,
        )
        writer.name("oDE")
        booleanAdapter.toJson(
            writer,
            value.isOnDemand,
        )
        writer.endObject()
    }

    /**
     * Identifies the adapter by its target type when printed.
     */
    override fun toString(): String =
        buildString {
            append("GeneratedJsonAdapter(")
                .append("O7AnalyticsEvent")
                .append(")")
        }
}
