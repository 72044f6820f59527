/*
 * Converts ComplianceModuleData to and from a JSON object with keys cMC, gvl and nonIab, passing
 * the nested config to the adapter Moshi supplies for ComplianceModuleConfig. fromJson tracks
 * which keys it read in a three-bit mask and uses the Kotlin default-arguments constructor, cached
 * after first use, when any key is absent. toJson writes all three keys in a fixed order.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model

import com.ixtenix.compliance.core.data.internal.persistence.model.tcf.GlobalVendorList
import com.ixtenix.compliance.core.data.internal.persistence.model.tcf.NonIabVendor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

class ComplianceModuleDataJsonAdapter(moshi: Moshi): JsonAdapter<ComplianceModuleData>() {
    /**
     * Positions 0 to 2 are the selectName results handled by the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("cMC", "gvl", "nonIab")
    private val configAdapter: JsonAdapter<ComplianceModuleConfig> = moshi.adapter(ComplianceModuleConfig::class.java, emptySet(), "config")
    private val globalVendorListAdapter: JsonAdapter<GlobalVendorList> = moshi.adapter(GlobalVendorList::class.java, emptySet(), "globalVendorList")
    private val nonIabVendorListAdapter: JsonAdapter<List<NonIabVendor?>?> = moshi.adapter(Types.newParameterizedType(List::class.java, NonIabVendor::class.java), emptySet(), "nonIabVendorList")

    @Volatile
    private var constructorRef: Constructor<ComplianceModuleData>? = null

    override fun fromJson(reader: JsonReader): ComplianceModuleData? {
        var config: ComplianceModuleConfig? = null
        var globalVendorList: GlobalVendorList? = null
        var nonIabVendorList: List<NonIabVendor?>? = null
        // A bit still set after reading marks a property missing from the JSON, which then takes its default value.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // cMC and gvl are non-null properties, so an explicit JSON null throws
                    // JsonDataException; only an absent key falls back to the default.
                    config = configAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "config",
                        "cMC",
                        reader
                    )
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    globalVendorList = globalVendorListAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "globalVendorList",
                        "gvl",
                        reader
                    )
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    // nonIab accepts null, which is stored as null and still counts as present.
                    nonIabVendorList = nonIabVendorListAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -8 means the low three bits were all cleared, so every key was read; JSON holding only
        // gvl leaves -3, so cMC and nonIab take their defaults, including a fresh
        // ComplianceModuleConfig().
        if (mask0 == -8) {
            return ComplianceModuleData(
                config as ComplianceModuleConfig,
                globalVendorList as GlobalVendorList,
                nonIabVendorList
            )
        } else {
            // These parameter types must match the defaults constructor exactly, with nonIab as
            // the raw List class and the Int mask before the marker; adding or reordering
            // properties means changing this list.
            val localConstructor: Constructor<ComplianceModuleData> = this.constructorRef
                ?: ComplianceModuleData::class.java.getDeclaredConstructor(
                    ComplianceModuleConfig::class.java,
                    GlobalVendorList::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // Absent properties are passed as null; their set mask bits make the constructor use
            // the defaults instead.
            return localConstructor.newInstance(
                config,
                globalVendorList,
                nonIabVendorList,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ComplianceModuleData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("cMC")
        // The config is written through configAdapter, so its own short keys appear nested under
        // cMC.
        configAdapter.toJson(writer, value_.config)
        writer.name("gvl")
        globalVendorListAdapter.toJson(writer, value_.globalVendorList)
        writer.name("nonIab")
        nonIabVendorListAdapter.toJson(writer, value_.nonIabVendorList)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(ComplianceModuleData)"
    }
}
