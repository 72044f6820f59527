/*
 * Converts ComplianceModuleConfig to and from a JSON object keyed by the short names aR, cMV, sPC,
 * sP and cC, handing each value to an adapter obtained from the Moshi instance at construction.
 * fromJson accepts the keys in any order and records in a bit mask which ones arrived. It then
 * calls the primary constructor when all five were seen, or otherwise the Kotlin default-arguments
 * constructor, so absent properties take their declared defaults. toJson writes the same five keys
 * in a fixed order.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

class ComplianceModuleConfigJsonAdapter(moshi: Moshi): JsonAdapter<ComplianceModuleConfig>() {
    /**
     * The position of each name is what selectName returns, so this order must match the when
     * branches in fromJson: aR is 0, cMV 1, sPC 2, sP 3 and cC 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("aR", "cMV", "sPC", "sP", "cC")
    private val regulationsAdapter: JsonAdapter<Regulations?> = moshi.adapter(Regulations::class.java, emptySet(), "activeRegulation")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "complianceModuleVersion")
    /**
     * The parameterized type makes the list elements go through the SubjectPreferenceCollector
     * adapter instead of being read as raw maps.
     */
    private val subjectPreferenceCollectorsAdapter: JsonAdapter<List<SubjectPreferenceCollector>?> = moshi.adapter(Types.newParameterizedType(List::class.java, SubjectPreferenceCollector::class.java), emptySet(), "subjectPreferenceCollectors")
    private val subjectPreferencesAdapter: JsonAdapter<Map<String, SubjectPreference>?> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, SubjectPreference::class.java), emptySet(), "subjectPreferences")
    private val complianceChecksAdapter: JsonAdapter<List<ComplianceCheck>?> = moshi.adapter(Types.newParameterizedType(List::class.java, ComplianceCheck::class.java), emptySet(), "complianceChecks")

    /**
     * Holds the reflectively found constructor after its first lookup; with Volatile, a value
     * stored by one thread is seen by others, and a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<ComplianceModuleConfig>? = null

    override fun fromJson(reader: JsonReader): ComplianceModuleConfig? {
        var regulations: Regulations? = null
        var complianceModuleVersion: String? = null
        var subjectPreferenceCollectors: List<SubjectPreferenceCollector>? = null
        var subjectPreferences: Map<String, SubjectPreference>? = null
        var complianceChecks: List<ComplianceCheck>? = null
        // A bit still set after reading marks a property missing from the JSON, which then takes its default value.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    regulations = regulationsAdapter.fromJson(reader)
                    // Clearing bit 0 marks aR as present, so an explicit JSON null stores null
                    // instead of the default.
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    // cMV maps to a non-null String, so a JSON null fails with a JsonDataException
                    // naming both the property and the JSON key.
                    complianceModuleVersion = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "complianceModuleVersion",
                        "cMV",
                        reader
                    )
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    subjectPreferenceCollectors = subjectPreferenceCollectorsAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    subjectPreferences = subjectPreferencesAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    complianceChecks = complianceChecksAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                -1 -> {
                    // -1 means no option matched; skipping both name and value keeps the reader on
                    // the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -32 has only the low five bits clear, meaning every key was read; if only cMV is
        // missing, bits 0, 2, 3 and 4 are cleared from -1, leaving -30, and the branch below runs.
        if (mask0 == -32) {
            return ComplianceModuleConfig(
                regulations,
                complianceModuleVersion as String,
                subjectPreferenceCollectors,
                subjectPreferences,
                complianceChecks
            )
        } else {
            // Finds the Kotlin default-arguments constructor, whose extra Int mask says which
            // parameters take their defaults and whose last parameter is a marker separating it
            // from the primary constructor.
            val localConstructor: Constructor<ComplianceModuleConfig> = this.constructorRef
                ?: ComplianceModuleConfig::class.java.getDeclaredConstructor(
                    Regulations::class.java,
                    String::class.java,
                    List::class.java,
                    Map::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // Properties still null here are ignored by that constructor because their mask bits
            // are set; the trailing null fills the marker slot.
            return localConstructor.newInstance(
                regulations,
                complianceModuleVersion,
                subjectPreferenceCollectors,
                subjectPreferences,
                complianceChecks,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ComplianceModuleConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("aR")
        regulationsAdapter.toJson(writer, value_.activeRegulation)
        writer.name("cMV")
        stringAdapter.toJson(writer, value_.complianceModuleVersion)
        writer.name("sPC")
        subjectPreferenceCollectorsAdapter.toJson(writer, value_.subjectPreferenceCollectors)
        writer.name("sP")
        subjectPreferencesAdapter.toJson(writer, value_.subjectPreferences)
        writer.name("cC")
        complianceChecksAdapter.toJson(writer, value_.complianceChecks)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(ComplianceModuleConfig)"
    }
}
