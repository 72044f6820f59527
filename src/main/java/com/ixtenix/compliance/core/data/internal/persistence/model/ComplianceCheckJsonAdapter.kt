/*
 * Converts ComplianceCheck to and from a JSON object with the keys "id", "pM", "eL", "p", "vTPVs"
 * and "sGFs", using one Moshi adapter per property built up front. fromJson reads keys in any
 * order into locals and records in a bit mask which defaulted properties were present. It then
 * builds the result through the primary constructor, or through the Kotlin default-arguments
 * constructor found by reflection and cached in constructorRef. toJson writes all six keys in a
 * fixed order.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class ComplianceCheckJsonAdapter(moshi: Moshi) : JsonAdapter<ComplianceCheck>() {

    @Volatile
    private var constructorRef: Constructor<ComplianceCheck>? = null

    /**
     * selectName returns indices in this order, so 0 is "id" and 5 is "sGFs", and bit n of _flag_0
     * belongs to index n.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "pM", "eL", "p", "vTPVs", "sGFs")

    private val idAdapter: JsonAdapter<ComplianceChecks> = moshi.adapter(ComplianceChecks::class.java,
            emptySet(), "id")

    private val protectedModeAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "protectedMode")

    private val evaluatorListAdapter: JsonAdapter<List<EvaluatorInfo>> = moshi.adapter(Types.newParameterizedType(List::class.java, EvaluatorInfo::class.java),
            emptySet(), "evaluatorList")

    private val parametersAdapter: JsonAdapter<Map<String, String>> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java),
            emptySet(), "parameters")

    private val vendorThirdPartyVendorsAdapter: JsonAdapter<Map<String, List<String>>> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            Types.newParameterizedType(List::class.java, String::class.java)),
            emptySet(), "vendorThirdPartyVendors")

    private val sanGateFlagsAdapter: JsonAdapter<List<ThirdPartyVendor>> = moshi.adapter(Types.newParameterizedType(List::class.java, ThirdPartyVendor::class.java),
            emptySet(), "sanGateFlags")

    override fun fromJson(reader: JsonReader): ComplianceCheck? {
        // one bit per property with a default value, cleared when the property is read
        var _flag_0 = -1
        var id: ComplianceChecks? = null
        // A primitive placeholder whose value only counts once bit 1 is cleared; otherwise the
        // default constructor substitutes the declared default false.
        var protectedMode = false
        var evaluatorList: List<EvaluatorInfo>? = null
        var parameters: Map<String, String>? = null
        var vendorThirdPartyVendors: Map<String, List<String>>? = null
        var sanGateFlags: List<ThirdPartyVendor>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // A duplicate key is read again and overwrites the earlier value, so the last one
            // wins.
            when (reader.selectName(options)) {
                0 -> {
                    // id
                    val _v_0 = idAdapter.fromJson(reader)
                    // A JSON null is rejected for id and for the three non-nullable defaulted
                    // properties, unlike "vTPVs" and "sGFs".
                    if (_v_0 == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                    id = _v_0
                }
                1 -> {
                    // protectedMode
                    val _v_0 = protectedModeAdapter.fromJson(reader)
                    if (_v_0 == null) {
                        throw Util.unexpectedNull("protectedMode", "pM", reader)
                    }
                    protectedMode = _v_0
                    _flag_0 = _flag_0 and (1 shl 1).inv()
                }
                2 -> {
                    // evaluatorList
                    val _v_0 = evaluatorListAdapter.fromJson(reader)
                    if (_v_0 == null) {
                        throw Util.unexpectedNull("evaluatorList", "eL", reader)
                    }
                    evaluatorList = _v_0
                    _flag_0 = _flag_0 and (1 shl 2).inv()
                }
                3 -> {
                    // parameters
                    val _v_0 = parametersAdapter.fromJson(reader)
                    if (_v_0 == null) {
                        throw Util.unexpectedNull("parameters", "p", reader)
                    }
                    parameters = _v_0
                    _flag_0 = _flag_0 and (1 shl 3).inv()
                }
                4 -> {
                    // This property is nullable, so an explicit null is accepted and still counts
                    // as present by clearing bit 4.
                    vendorThirdPartyVendors = vendorThirdPartyVendorsAdapter.fromJson(reader)
                    _flag_0 = _flag_0 and (1 shl 4).inv()
                }
                5 -> {
                    sanGateFlags = sanGateFlagsAdapter.fromJson(reader)
                    _flag_0 = _flag_0 and (1 shl 5).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Construction happens only after the closing brace is consumed, so a missing "id" throws
        // missingProperty only once the whole object has been read.
        reader.endObject()

        // all properties with default values were read: use the primary constructor
        if (_flag_0 == -63) {
            // Clearing bits 1 to 5 removes 2+4+8+16+32 = 62 from -1, giving -63. The casts below
            // hold because each of those bits is cleared only after a non-null read.
            return ComplianceCheck(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                protectedMode = protectedMode,
                evaluatorList = evaluatorList as List<EvaluatorInfo>,
                parameters = parameters as Map<String, String>,
                vendorThirdPartyVendors = vendorThirdPartyVendors,
                sanGateFlags = sanGateFlags
            )
        } else {
            // the default-arguments constructor fills in the properties that were not read
            val localConstructor: Constructor<ComplianceCheck> = this.constructorRef
                ?: ComplianceCheck::class.java.getDeclaredConstructor(
                    ComplianceChecks::class.java,
                    Boolean::class.javaPrimitiveType,
                    List::class.java,
                    Map::class.java,
                    Map::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // For JSON with only "id" and "pM", _flag_0 becomes -1 and not 2 = -3, so the read id
            // and protectedMode are used and the other four take their defaults; the trailing null
            // fills the DEFAULT_CONSTRUCTOR_MARKER slot.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                protectedMode,
                evaluatorList,
                parameters,
                vendorThirdPartyVendors,
                sanGateFlags,
                _flag_0,
                null
            )
        }

    }

    override fun toJson(writer: JsonWriter, value: ComplianceCheck?) {
        if (value == null) {
            // A null ComplianceCheck is refused here, so callers that need JSON null must wrap
            // this adapter with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("pM")
        protectedModeAdapter.toJson(writer, value.protectedMode)
        writer.name("eL")
        evaluatorListAdapter.toJson(writer, value.evaluatorList)
        writer.name("p")
        parametersAdapter.toJson(writer, value.parameters)
        // vendorThirdPartyVendors and sanGateFlags may be null here, and whether a null entry is
        // emitted follows the writer's serializeNulls setting.
        writer.name("vTPVs")
        vendorThirdPartyVendorsAdapter.toJson(writer, value.vendorThirdPartyVendors)
        writer.name("sGFs")
        sanGateFlagsAdapter.toJson(writer, value.sanGateFlags)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "ComplianceCheck" + ")"
    }
}
