/*
 * Converts a PreferenceCollectorPayload to and from a JSON object whose nine properties use short
 * keys, handing each property to an adapter taken from the Moshi instance at construction.
 * fromJson accepts keys in any order and records in a bitmask which ones appeared. When all nine
 * appeared it calls the constructor directly; otherwise it calls the reflective defaults
 * constructor so absent properties take their declared defaults. toJson writes all nine keys in a
 * fixed order under the same short names, so its output can be read back by fromJson. The
 * reflective constructor is cached after its first lookup.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model

import com.ixtenix.compliance.core.data.internal.persistence.model.tcf.GlobalVendorList
import com.ixtenix.compliance.core.data.internal.persistence.model.tcf.NonIabVendor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

class PreferenceCollectorPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<PreferenceCollectorPayload>() {
    /**
     * The index in this list is the value selectName returns, and it must match the when branches
     * in fromJson and the bit cleared there: aR is index 0 and bit 1, and sPCID is index 8 and bit
     * 256.
     */
    private val options = JsonReader.Options.of(
        "aR", "cMV", "sPC", "sP", "cC", "nonIAB", "lS", "gvl", "sPCID",
    )

    private val regulationsAdapter = moshi.adapter<Regulations>(
        Regulations::class.java, emptySet(), "activeRegulation"
    )

    private val stringAdapter = moshi.adapter<String>(
        String::class.java, emptySet(), "complianceModuleVersion"
    )

    private val subjectPreferenceCollectorsAdapter = moshi.adapter<List<SubjectPreferenceCollector>>(
        Types.newParameterizedType(List::class.java, SubjectPreferenceCollector::class.java),
        emptySet(), "subjectPreferenceCollectors"
    )

    private val subjectPreferencesAdapter = moshi.adapter<Map<String, SubjectPreference>>(
        Types.newParameterizedType(
            Map::class.java,
            String::class.java,
            SubjectPreference::class.java
        ),
        emptySet(), "subjectPreferences"
    )

    private val complianceChecksAdapter = moshi.adapter<List<ComplianceCheck>>(
        Types.newParameterizedType(List::class.java, ComplianceCheck::class.java),
        emptySet(), "complianceChecks"
    )

    private val nonIabVendorsAdapter = moshi.adapter<List<NonIabVendor>>(
        Types.newParameterizedType(List::class.java, NonIabVendor::class.java),
        emptySet(), "nonIabVendors"
    )

    private val localStorageAdapter =
        moshi.adapter<Map<String, Any>>(
            Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
            emptySet(), "localStorage"
        )

    private val globalVendorListAdapter = moshi.adapter<GlobalVendorList>(
        GlobalVendorList::class.java, emptySet(), "globalVendorList"
    )

    /**
     * This uses the same String type as stringAdapter and differs only in its declared nullable
     * type and the property name passed to Moshi.
     */
    private val selectedPreferenceCollectorIdAdapter = moshi.adapter<String?>(
        String::class.java, emptySet(), "selectedPreferenceCollectorId"
    )

    /**
     * Holds the defaults constructor once it has been found; Volatile makes a stored value visible
     * to other threads, and concurrent first calls may each look it up and store it.
     */
    @Volatile
    private var constructorRef: Constructor<PreferenceCollectorPayload>? = null

    override fun toString(): String = "GeneratedJsonAdapter(PreferenceCollectorPayload)"

    override fun fromJson(reader: JsonReader): PreferenceCollectorPayload {
        reader.beginObject()
        // Starts with every bit set; reading a property clears its own bit, so a bit still set
        // marks a property the JSON did not contain.
        var mask = -1
        var activeRegulation: Regulations? = null
        var complianceModuleVersion: String? = null
        var subjectPreferenceCollectors: List<SubjectPreferenceCollector>? = null
        var subjectPreferences: Map<String, SubjectPreference>? = null
        var complianceChecks: List<ComplianceCheck>? = null
        var nonIabVendors: List<NonIabVendor>? = null
        var localStorage: Map<String, Any>? = null
        var globalVendorList: GlobalVendorList? = null
        var selectedPreferenceCollectorId: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped along with their whole value, nested objects
                    // included.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    activeRegulation = regulationsAdapter.fromJson(reader)
                    // The bit is cleared even when the value is JSON null, so an explicit null
                    // reaches the constructor instead of the property's default; a repeated key
                    // overwrites the earlier value.
                    mask = mask and (1.inv())
                }

                1 -> {
                    // A JSON null here throws at once, naming both the property and its key, while
                    // a missing cMV key only leaves bit 2 set.
                    complianceModuleVersion = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("complianceModuleVersion", "cMV", reader)

                    mask = mask and (2.inv())
                }

                2 -> {
                    subjectPreferenceCollectors = subjectPreferenceCollectorsAdapter.fromJson(
                        reader
                    )
                    mask = mask and (4.inv())
                }

                3 -> {
                    subjectPreferences = subjectPreferencesAdapter.fromJson(
                        reader
                    )
                    mask = mask and (8.inv())
                }

                4 -> {
                    complianceChecks = complianceChecksAdapter.fromJson(reader)
                    mask = mask and (16.inv())
                }

                5 -> {
                    nonIabVendors = nonIabVendorsAdapter.fromJson(reader)
                    mask = mask and (32.inv())
                }

                6 -> {
                    localStorage = localStorageAdapter.fromJson(reader)
                    mask = mask and (64.inv())
                }

                7 -> {
                    globalVendorList = globalVendorListAdapter.fromJson(reader)
                    mask = mask and (128.inv())
                }

                8 -> {
                    selectedPreferenceCollectorId = selectedPreferenceCollectorIdAdapter.fromJson(
                        reader
                    )
                    mask = mask and (256.inv())
                }
            }
        }
        reader.endObject()
        // When all nine keys are present the mask is -1 with bits 1 through 256 cleared: -1 and
        // not 511 gives -512, the only value that selects the direct constructor call.
        if (mask == -512) {
            val regulations = activeRegulation
            // The cast holds because reaching this branch means cMV was read, and a null value
            // there would already have thrown.
            val complianceVersion = complianceModuleVersion as String
            return PreferenceCollectorPayload(
                activeRegulation = regulations,
                complianceModuleVersion = complianceVersion,
                subjectPreferenceCollectors = subjectPreferenceCollectors,
                subjectPreferences = subjectPreferences,
                complianceChecks = complianceChecks,
                nonIabVendors = nonIabVendors,
                localStorage = localStorage,
                globalVendorList = globalVendorList,
                selectedPreferenceCollectorId = selectedPreferenceCollectorId
            )
        } else {
            var constructorRef = this.constructorRef
            if (constructorRef == null) {
                // The parameter types must follow the order of the payload constructor's
                // parameters, then the Int mask and DefaultConstructorMarker that Kotlin adds to
                // the constructor that fills in default arguments.
                constructorRef = PreferenceCollectorPayload::class.java.getDeclaredConstructor(
                    Regulations::class.java,
                    String::class.java,
                    List::class.java,
                    Map::class.java,
                    List::class.java,
                    List::class.java,
                    Map::class.java,
                    GlobalVendorList::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    DefaultConstructorMarker::class.java
                )
                this.constructorRef = constructorRef
            }
            // The mask tells that constructor which arguments to replace with defaults; for
            // example, if only aR and cMV were read the mask is -4, so bits 4 through 256 select
            // defaults for the other seven properties.
            return constructorRef.newInstance(
                activeRegulation, complianceModuleVersion, subjectPreferenceCollectors,
                subjectPreferences, complianceChecks, nonIabVendors, localStorage, globalVendorList, selectedPreferenceCollectorId, mask, null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: PreferenceCollectorPayload?) {
        // A null payload is rejected rather than written as JSON null; callers need a nullSafe
        // wrapper for that.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()

        // Keys are written in the same order as the options list, and each property adapter
        // handles a null value under the writer's own null settings.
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

        writer.name("nonIAB")
        nonIabVendorsAdapter.toJson(writer, value_.nonIabVendors)

        writer.name("lS")
        localStorageAdapter.toJson(writer, value_.localStorage)

        writer.name("gvl")
        globalVendorListAdapter.toJson(writer, value_.globalVendorList)

        writer.name("sPCID")
        selectedPreferenceCollectorIdAdapter.toJson(writer, value_.selectedPreferenceCollectorId)

        writer.endObject()
    }
}
