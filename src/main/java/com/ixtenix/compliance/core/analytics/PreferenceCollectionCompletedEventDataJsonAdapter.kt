/*
 * Converts PreferenceCollectionCompletedEventData to and from JSON with Moshi, using the keys
 * firebaseId, aR, cMV, sPC, sP and cC. A delegate adapter for each property type is built once
 * from the given Moshi and reused in both directions. fromJson accepts keys in any order and
 * records in a bitmask which ones appeared. When all six appear it calls the primary constructor;
 * otherwise it calls the defaults-aware constructor, found by reflection and cached. toJson always
 * writes the six keys in a fixed order.
 */
package com.ixtenix.compliance.core.analytics

import com.ixtenix.compliance.core.data.internal.persistence.model.ComplianceCheck
import com.ixtenix.compliance.core.data.internal.persistence.model.Regulations
import com.ixtenix.compliance.core.data.internal.persistence.model.SubjectPreference
import com.ixtenix.compliance.core.data.internal.persistence.model.SubjectPreferenceCollector
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Objects

internal class PreferenceCollectionCompletedEventDataJsonAdapter(moshi: Moshi) : JsonAdapter<PreferenceCollectionCompletedEventData>() {

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "firebaseId")


    private val nullableRegulationsAdapter: JsonAdapter<Regulations?> =
        moshi.adapter(Regulations::class.java, emptySet(), "activeRegulation")


    /**
     * This adapter can return null. fromJson rejects a null for cMV itself, because the property
     * is non-null.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "complianceModuleVersion")


    private val nullableListOfSubjectPreferenceCollectorAdapter: JsonAdapter<List<SubjectPreferenceCollector>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, SubjectPreferenceCollector::class.java),
            emptySet(),
            "subjectPreferenceCollectors"
        )


    private val nullableMapOfStringSubjectPreferenceAdapter: JsonAdapter<Map<String, SubjectPreference>?> =
        moshi.adapter(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java,
                SubjectPreference::class.java,
            ),
            emptySet(), "subjectPreferences"
        )


    private val nullableListOfComplianceCheckAdapter: JsonAdapter<List<ComplianceCheck>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, ComplianceCheck::class.java),
            emptySet(), "complianceChecks"
        )

    /**
     * The key order here fixes the indices 0 to 5 that selectName returns to the when in fromJson.
     * Reordering it would send values to the wrong property.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "firebaseId",
            "aR",
            "cMV",
            "sPC",
            "sP",
            "cC"
        )

    @Volatile
    private var constructorRef: Constructor<PreferenceCollectionCompletedEventData>? = null

    override fun fromJson(reader: JsonReader): PreferenceCollectionCompletedEventData {
        // Each cleared bit marks a field read from JSON; all set bits fall back to the constructor defaults
        var mask0 = -1
        reader.beginObject()
        var firebaseId: String? = null
        var activeRegulation: Regulations? = null
        var complianceModuleVersion: String? = null
        var subjectPreferenceCollectors: List<SubjectPreferenceCollector>? = null
        var subjectPreferences: Map<String, SubjectPreference>? = null
        var complianceChecks: List<ComplianceCheck>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped with their values, so extra fields in the input do
                    // not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    firebaseId = nullableStringAdapter.fromJson(reader)
                    // If a key repeats, the later value wins; clearing the bit again changes
                    // nothing.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    activeRegulation = nullableRegulationsAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> {
                    // An explicit "cMV": null throws, but a missing cMV key is allowed and gets
                    // the default.
                    complianceModuleVersion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "complianceModuleVersion", "cMV", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }

                3 -> {
                    subjectPreferenceCollectors =
                        nullableListOfSubjectPreferenceCollectorAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }

                4 -> {
                    subjectPreferences = nullableMapOfStringSubjectPreferenceAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }

                5 -> {
                    complianceChecks = nullableListOfComplianceCheckAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
            }
        }
        reader.endObject()
        // Only bits 0 to 5 are ever cleared, so 0xffffffc0 means all six keys were read. If only
        // cMV was absent, bit 2 stays set, giving 0xffffffc4, and the else branch runs.
        return if (mask0 == 0xffffffc0.toInt()) {
            PreferenceCollectionCompletedEventData(
                firebaseId = firebaseId,
                activeRegulation = activeRegulation,
                complianceModuleVersion = complianceModuleVersion as String,
                subjectPreferenceCollectors = subjectPreferenceCollectors,
                subjectPreferences = subjectPreferences,
                complianceChecks = complianceChecks
            )
        } else {
            // This is the Kotlin synthetic constructor. It takes the six values, then an Int mask
            // whose set bits select each parameter's default, then a DefaultConstructorMarker.
            val localConstructor: Constructor<PreferenceCollectionCompletedEventData> =
                constructorRef ?: PreferenceCollectionCompletedEventData::class.java.getDeclaredConstructor(
                    String::class.java,
                    Regulations::class.java,
                    String::class.java,
                    List::class.java,
                    Map::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // Properties never read are passed as null here. Their set mask bits make the
            // constructor use the declared defaults, such as "2.9.0" for complianceModuleVersion,
            // instead of these nulls.
            localConstructor.newInstance(
                firebaseId,
                activeRegulation,
                complianceModuleVersion,
                subjectPreferenceCollectors,
                subjectPreferences,
                complianceChecks,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: PreferenceCollectionCompletedEventData?) {
        // A null top-level value throws NullPointerException; callers must wrap the adapter with
        // nullSafe() to write nulls.
        val v = Objects.requireNonNull<PreferenceCollectionCompletedEventData>(value, "value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        // Every key is named in every call. Under Moshi's default settings, a name followed by a
        // null value is left out of the output unless the writer has serializeNulls enabled.
        writer.name("firebaseId")
        nullableStringAdapter.toJson(writer, v.firebaseId)

        writer.name("aR")
        nullableRegulationsAdapter.toJson(writer, v.activeRegulation)

        writer.name("cMV")
        stringAdapter.toJson(writer, v.complianceModuleVersion)

        writer.name("sPC")
        nullableListOfSubjectPreferenceCollectorAdapter.toJson(writer, v.subjectPreferenceCollectors)

        writer.name("sP")
        nullableMapOfStringSubjectPreferenceAdapter.toJson(writer, v.subjectPreferences)

        writer.name("cC")
        nullableListOfComplianceCheckAdapter.toJson(writer, v.complianceChecks)

        writer.endObject()
    }

    /**
     * Labels the adapter with its target type in diagnostics.
     */
    override fun toString(): String =
        "GeneratedJsonAdapter(" + "PreferenceCollectionCompletedEventData" + ")"

}
