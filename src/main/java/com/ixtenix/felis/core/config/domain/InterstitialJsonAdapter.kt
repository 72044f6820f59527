/*
 * Converts an Interstitial to and from a JSON object with Moshi. Three sub-adapters are obtained
 * from the Moshi instance once, at construction, and then reused on every call. fromJson matches
 * each key against a fixed option list and hands the value to the matching sub-adapter. All eight
 * properties are required and must not be null, and unknown keys are skipped. toJson writes the
 * same eight keys, always in the same order.
 */
package com.ixtenix.felis.core.config.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util



import kotlin.collections.emptySet

class InterstitialJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Interstitial>() {
    /**
     * selectName returns a key's position in this list, so the order must match the when branches
     * in fromJson. For example, "nextLoadDelay" is index 3, so reordering only this list would
     * store values in the wrong variables.
     */
    private val options = JsonReader.Options.of(
        "loadFailDelay",
        "firstRunDelay",
        "sessionStartLoadDelay",
        "nextLoadDelay",
        "sessionStartShowDelay",
        "nextShowDelay",
        "initialWaitSessions",
        "validTransitionList"
    )
    /**
     * This single Long adapter reads and writes all six delay fields. The "loadFailDelay" label is
     * just the name passed to Moshi for this lookup.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType!!, emptySet(), "loadFailDelay"
    )
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType!!, emptySet(), "initialWaitSessions"
    )
    /**
     * The parameterized List<Transition> type makes Moshi build a list adapter that decodes each
     * element as a Transition.
     */
    private val transitionListAdapter: JsonAdapter<List<Transition>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, Transition::class.java),
        emptySet(), "validTransitionList"
    )

    override fun fromJson(reader: JsonReader): Interstitial {
        reader.beginObject()

        // These nullable locals record which keys were seen. A value still null after the loop
        // means the key never appeared, because an explicit JSON null throws earlier.
        var loadFailDelay: Long? = null
        var firstRunDelay: Long? = null
        var sessionStartLoadDelay: Long? = null
        var nextLoadDelay: Long? = null
        var sessionStartShowDelay: Long? = null
        var nextShowDelay: Long? = null
        var initialWaitSessions: Int? = null
        var validTransitionList: List<Transition>? = null

        // If a key appears twice, the later value overwrites the earlier one.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null here throws unexpectedNull. This is separate from a missing key,
                // which is only caught when the object is built below.
                0 -> loadFailDelay = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("loadFailDelay", "loadFailDelay", reader)
                1 -> firstRunDelay = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("firstRunDelay", "firstRunDelay", reader)
                2 -> sessionStartLoadDelay =
                    longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sessionStartLoadDelay", "sessionStartLoadDelay", reader)
                3 -> nextLoadDelay = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nextLoadDelay", "nextLoadDelay", reader)
                4 -> sessionStartShowDelay =
                    longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sessionStartShowDelay", "sessionStartShowDelay", reader)
                5 -> nextShowDelay =
                    longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nextShowDelay", "nextShowDelay", reader)
                6 -> initialWaitSessions =
                    intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("initialWaitSessions", "initialWaitSessions", reader)
                7 -> validTransitionList =
                    transitionListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("validTransitionList", "validTransitionList", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue discards the whole value, including any nested object or array, so
                    // the loop resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // The checks run in argument order, so only the first absent key is reported. For example,
        // JSON without both initialWaitSessions and validTransitionList fails on
        // initialWaitSessions.
        return Interstitial(
            loadFailDelay ?: throw Util.missingProperty("loadFailDelay", "loadFailDelay", reader),
            firstRunDelay ?: throw Util.missingProperty("firstRunDelay", "firstRunDelay", reader),
            sessionStartLoadDelay ?: throw Util.missingProperty("sessionStartLoadDelay", "sessionStartLoadDelay", reader),
            nextLoadDelay ?: throw Util.missingProperty("nextLoadDelay", "nextLoadDelay", reader),
            sessionStartShowDelay ?: throw Util.missingProperty("sessionStartShowDelay", "sessionStartShowDelay", reader),
            nextShowDelay ?: throw Util.missingProperty("nextShowDelay", "nextShowDelay", reader),
            initialWaitSessions ?: throw Util.missingProperty("initialWaitSessions", "initialWaitSessions", reader),
            validTransitionList ?: throw Util.missingProperty("validTransitionList", "validTransitionList", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: Interstitial?) {
        if (value == null) {
            // A null value is rejected here. Writing null requires wrapping this adapter with
            // nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        value.run {
            writer.beginObject()
            writer.name("loadFailDelay")
            // Each helper writes the value through the adapter, then the next property name.
            longAdapter.toJson(writer, loadFailDelay); writer.name("firstRunDelay")
            longAdapter.toJson(writer, firstRunDelay); writer.name("sessionStartLoadDelay")
            longAdapter.toJson(writer, sessionStartLoadDelay); writer.name("nextLoadDelay")
            longAdapter.toJson(writer, nextLoadDelay); writer.name("sessionStartShowDelay")
            longAdapter.toJson(writer, sessionStartShowDelay); writer.name("nextShowDelay")
            longAdapter.toJson(writer, nextShowDelay); writer.name("initialWaitSessions")
            intAdapter.toJson(writer, initialWaitSessions); writer.name("validTransitionList")

            // The list is the last value, so no name follows it before the object is closed.
            transitionListAdapter.toJson(writer, validTransitionList)
            writer.endObject()
        }
    }

    /**
     * This label is what appears when the adapter is printed or logged.
     */
    override fun toString(): String = "GeneratedJsonAdapter(Interstitial)"
}
