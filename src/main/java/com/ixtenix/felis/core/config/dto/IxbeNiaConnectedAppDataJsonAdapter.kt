/*
 * Converts IxbeNiaConnectedAppData to and from a JSON object keyed "aId", "icU", "n" and "aC".
 * fromJson collects the values into local variables by key and skips unknown keys. It builds the
 * object after the JSON object ends, and toJson writes the four properties back under the same
 * keys.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class IxbeNiaConnectedAppDataJsonAdapter (moshi: Moshi) : JsonAdapter<IxbeNiaConnectedAppData>() {
    /**
     * A key's index in this list is what selectName returns and what the when branches in fromJson
     * match on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("aId", "icU", "n", "aC")
    /**
     * This nullable String adapter is reused for name; fromJson, not the adapter, enforces that
     * appId and name are present.
     */
    private val appIdAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "appId",
        )
    private val iconUrlAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "iconUrl",
        )
    private val autoConnectAdapter: JsonAdapter<Boolean> =
        moshi.adapter(
            java.lang.Boolean.TYPE,
            emptySet(),
            "autoConnect",
        )

    /**
     * A required key ("aId", "n" or "aC") fails in two ways: an explicit JSON null throws
     * unexpectedNull while reading, and an absent key throws missingProperty after endObject. A
     * repeated key keeps its last value, and "icU" may be null or absent.
     */
    override fun fromJson(reader: JsonReader): IxbeNiaConnectedAppData {
        var appId: String? = null
        var iconUrl: String? = null
        var name: String? = null
        var autoConnect: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    appId =
                        appIdAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "appId",
                                "aId",
                                reader,
                            )
                1 -> iconUrl = iconUrlAdapter.fromJson(reader)
                2 ->
                    name =
                        appIdAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "name",
                                "n",
                                reader,
                            )
                3 ->
                    autoConnect =
                        autoConnectAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "autoConnect",
                                "aC",
                                reader,
                            )
                -1 -> {
                    // An unknown key is dropped by skipping its name and then its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return IxbeNiaConnectedAppData(
            appId = appId ?: throw Util.missingProperty("appId", "aId", reader),
            iconUrl = iconUrl,
            name = name ?: throw Util.missingProperty("name", "n", reader),
            autoConnect = autoConnect ?: throw Util.missingProperty("autoConnect", "aC", reader),
        )
    }

    /**
     * Writes the keys in the same order as options, so fromJson can read the output back.
     */
    override fun toJson(
        writer: JsonWriter,
        value: IxbeNiaConnectedAppData?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("aId")
        appIdAdapter.toJson(writer, value.appId)
        writer.name("icU")
        iconUrlAdapter.toJson(writer, value.iconUrl)
        writer.name("n")
        appIdAdapter.toJson(writer, value.name)
        writer.name("aC")
        autoConnectAdapter.toJson(writer, value.autoConnect)
        writer.endObject()
    }

    /**
     * 48 only sizes the builder; the text is fixed.
     */
    override fun toString(): String =
        buildString(48) {
            append("GeneratedJsonAdapter(")
            append("IxbeNiaConnectedAppData")
            append(')')
        }
}
