/*
 * Reads and writes PostBodyData as a JSON object keyed "iAs", "gPS", "uD" and "aGD", and hands
 * each value to a nested adapter obtained from Moshi. Values are gathered into locals in one pass
 * over the keys, and the data class is built only after the object closes. installedApps and
 * appData are required and are rejected when null or absent, while pushState and userData accept
 * null. The "uD" value goes to the adapter Moshi finds for PostUserData, and that adapter in turn
 * reads the anti-addiction object.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class PostBodyDataJsonAdapter(moshi: Moshi) : JsonAdapter<PostBodyData>() {
    /**
     * Indexes 0 to 3 here match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("iAs", "gPS", "uD", "aGD")

    /**
     * Built as a parameterized List of InstalledAppData so that Moshi supplies its collection
     * adapter; an empty JSON array yields an empty list, which passes the null checks.
     */
    private val installedAppsAdapter: JsonAdapter<List<InstalledAppData>> = moshi.adapter(Types.newParameterizedType(
        MutableList::class.java,
        com.ixtenix.felis.core.config.dto.InstalledAppData::class.java
    ), emptySet(), "installedApps")

    private val pushStateAdapter: JsonAdapter<PushStateData?> = moshi.adapter(
        PushStateData::class.java, emptySet(),
        "pushState")

    private val userDataAdapter: JsonAdapter<PostUserData?> = moshi.adapter(PostUserData::class.java,
        emptySet(), "userData")

    private val appDataAdapter: JsonAdapter<AppData> = moshi.adapter(AppData::class.java, emptySet(),
        "appData")

    public override fun fromJson(reader: JsonReader): PostBodyData {
        reader.beginObject()

        var installedApps: List<InstalledAppData>? = null
        var pushState: PushStateData? = null
        var userData: PostUserData? = null
        var appData: AppData? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    installedApps = installedAppsAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("installedApps", "iAs", reader)
                }
                1 -> {
                    // There is no null check here, so an explicit null and a missing key both
                    // leave pushState null, and the same holds for userData below.
                    pushState = pushStateAdapter.fromJson(reader)
                }
                2 -> {
                    userData = userDataAdapter.fromJson(reader)
                }
                3 -> {
                    appData = appDataAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("appData", "aGD", reader)
                }
            }
        }
        reader.endObject()

        // Only the two non-null properties are checked; a body with just "iAs" and "aGD" builds
        // with pushState and userData both null.
        if (installedApps == null) {
            throw Util.missingProperty("installedApps", "iAs", reader)
        }
        if (appData == null) {
            throw Util.missingProperty("appData", "aGD", reader)
        }

        return PostBodyData(installedApps, pushState, userData, appData)
    }

    public override fun toJson(writer: JsonWriter, value_: PostBodyData?) {
        // A null top-level value is refused; callers that need one must wrap the adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written on each call, including the nullable ones, in the same order as the
        // options table.
        writer.beginObject()
        writer.name("iAs")
        installedAppsAdapter.toJson(writer, value_.installedApps)
        writer.name("gPS")
        pushStateAdapter.toJson(writer, value_.pushState)
        writer.name("uD")
        userDataAdapter.toJson(writer, value_.userData)
        writer.name("aGD")
        appDataAdapter.toJson(writer, value_.appData)
        writer.endObject()
    }

    public override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(")
        append("PostBodyData")
        append(')')
    }
}
