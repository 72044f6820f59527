/*
 * Reads and writes ConnectedApp as a JSON object keyed appId, iconUrl, name and autoConnect.
 * fromJson stores each value in a local as its key is matched and skips unknown keys. It builds
 * the instance after the object closes. appId, name and autoConnect are required and must not be
 * null, while iconUrl may be null or absent. toJson emits the four keys in a fixed order.
 */
package com.ixtenix.felis.core.config.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ConnectedAppJsonAdapter(moshi: Moshi) : JsonAdapter<ConnectedApp>() {
    private val options: JsonReader.Options = JsonReader.Options.of("appId", "iconUrl",
            "name", "autoConnect")
    /**
     * Used for both appId and name, since both are non-null strings.
     */
    private val appIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "appId")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "iconUrl")
    private val autoConnectAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "autoConnect")

    override fun fromJson(reader: JsonReader): ConnectedApp {
        var appId: String? = null
        var iconUrl: String? = null
        var name: String? = null
        var autoConnect: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> appId = appIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appId", "appId", reader)
                // No null check here: a JSON null and a missing iconUrl key both leave the field
                // null.
                1 -> iconUrl = nullableStringAdapter.fromJson(reader)
                2 -> name = appIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                // A JSON null for autoConnect fails here rather than defaulting to false.
                3 -> autoConnect = autoConnectAdapter.fromJson(reader) ?: throw Util.unexpectedNull("autoConnect", "autoConnect", reader)
                -1 -> {
                    // An unmatched name is still unread, so it is skipped together with its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // missingProperty is raised only for the required keys; iconUrl is passed through as read.
        return ConnectedApp(
                appId = appId ?: throw Util.missingProperty("appId", "appId", reader),
                iconUrl = iconUrl,
                name = name ?: throw Util.missingProperty("name", "name", reader),
                autoConnect = autoConnect ?: throw Util.missingProperty("autoConnect", "autoConnect",
                        reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ConnectedApp?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("appId")
        appIdAdapter.toJson(writer, value.appId)
        writer.name("iconUrl")
        nullableStringAdapter.toJson(writer, value.iconUrl)
        writer.name("name")
        appIdAdapter.toJson(writer, value.name)
        writer.name("autoConnect")
        autoConnectAdapter.toJson(writer, value.autoConnect)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ConnectedApp)"
}
