/*
 * Reads and writes ServiceDiscoveryData as one JSON object with four keys, each decoded by a
 * single shared StringList? adapter. The data class gives its four parameters no defaults and all
 * four are nullable, so fromJson needs no presence mask: a missing key stays null, and the primary
 * constructor is always called.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import networking.StringList

class ServiceDiscoveryDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ServiceDiscoveryData>() {
    /**
     * The index order here matches the when branches in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("bUs", "aTUs", "hBUs", "aAUs")

    /**
     * This one adapter handles all four properties. "baseUrls" only names a field for Moshi's
     * lookup errors.
     */
    private val nullableStringListAdapter: JsonAdapter<StringList?> =
        moshi.adapter(
            StringList::class.java,
            emptySet(),
            "baseUrls",
        )

    override fun toString() = "GeneratedJsonAdapter(ServiceDiscoveryData)"

    override fun fromJson(reader: JsonReader): ServiceDiscoveryData {
        var baseUrls: StringList? = null
        var navidadEventsUrls: StringList? = null
        var navidadHbAuctionUrls: StringList? = null
        var antiAddictionUrls: StringList? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // An unmatched key returns -1 and is skipped by name and value. A repeated key
            // overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> baseUrls = nullableStringListAdapter.fromJson(reader)

                1 -> navidadEventsUrls = nullableStringListAdapter.fromJson(reader)

                2 -> navidadHbAuctionUrls = nullableStringListAdapter.fromJson(reader)

                3 -> antiAddictionUrls = nullableStringListAdapter.fromJson(reader)

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The arguments are positional. All four parameters share the type StringList?, so
        // swapping two would still compile but would put the lists under the wrong properties.
        return ServiceDiscoveryData(
            baseUrls,
            navidadEventsUrls,
            navidadHbAuctionUrls,
            antiAddictionUrls,
        )
    }

    /**
     * Always writes all four keys. Null lists are written or dropped according to the writer's
     * serializeNulls setting.
     */
    override fun toJson(
        writer: JsonWriter,
        value_: ServiceDiscoveryData?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("bUs")
        nullableStringListAdapter.toJson(writer, value_.baseUrls)
        writer.name("aTUs")
        nullableStringListAdapter.toJson(writer, value_.navidadEventsUrls)
        writer.name("hBUs")
        nullableStringListAdapter.toJson(writer, value_.navidadHbAuctionUrls)
        writer.name("aAUs")
        nullableStringListAdapter.toJson(writer, value_.antiAddictionUrls)
        writer.endObject()
    }
}
