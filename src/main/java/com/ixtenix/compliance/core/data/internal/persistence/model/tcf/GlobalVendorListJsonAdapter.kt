/*
 * Converts GlobalVendorList to and from a JSON object with Moshi's streaming reader and writer.
 * Names are matched against a fixed option table, each value is read by a child adapter taken from
 * the Moshi instance at construction, and an int bitmask records which of the eleven keys
 * appeared. When all of them appeared, the primary constructor runs directly. Otherwise the Kotlin
 * default-argument constructor is found by reflection, cached, and given the mask so that absent
 * properties take their declared defaults. Writing emits all eleven names in the same fixed order.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class GlobalVendorListJsonAdapter(moshi: Moshi) : JsonAdapter<GlobalVendorList>() {
    /**
     * A name's position in this table is the index selectName returns, and it must match both its
     * when branch and the mask bit it clears (index n clears bit n).
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "gvlSpecificationVersion",
        "vendorListVersion",
        "tcfPolicyVersion",
        "lastUpdated",
        "purposes",
        "specialPurposes",
        "features",
        "specialFeatures",
        "stacks",
        "dataCategories",
        "vendors"
    )
    /**
     * One primitive Int adapter serves both gvlSpecificationVersion and tcfPolicyVersion.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType!!,
        emptySet(),
        "gvlSpecificationVersion"
    )
    /**
     * The boxed Integer type lets vendorListVersion be read and written as JSON null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "vendorListVersion"
    )
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "lastUpdated"
    )
    /**
     * Shared by purposes and specialPurposes, which have the same map type.
     */
    private val purposesAdapter = moshi.adapter<Map<String, Purpose>>(
        Types.newParameterizedType(
            Map::class.java,
            String::class.java,
            Purpose::class.java
        ),
        emptySet(),
        "purposes"
    )
    /**
     * Shared by features and specialFeatures, which have the same map type.
     */
    private val featuresAdapter = moshi.adapter<Map<String, Feature>>(
        Types.newParameterizedType(
            Map::class.java,
            String::class.java,
            Feature::class.java
        ),
        emptySet(),
        "features"
    )
    private val stacksAdapter = moshi.adapter<Map<String, Stack>>(
        Types.newParameterizedType(
            Map::class.java,
            String::class.java,
            Stack::class.java
        ),
        emptySet(),
        "stacks"
    )
    private val dataCategoriesAdapter = moshi.adapter<Map<String, DataCategory>>(
        Types.newParameterizedType(
            Map::class.java,
            String::class.java,
            DataCategory::class.java
        ),
        emptySet(),
        "dataCategories"
    )
    private val vendorsAdapter = moshi.adapter<Map<String, Vendor>>(
        Types.newParameterizedType(
            Map::class.java,
            String::class.java,
            Vendor::class.java
        ),
        emptySet(),
        "vendors"
    )

    @Volatile
    private var constructorCache: Constructor<GlobalVendorList>? = null

    /**
     * Reads one JSON object: unknown keys are skipped, a null for a non-nullable property throws
     * through Util.unexpectedNull, and a repeated key keeps its last value.
     */
    override fun fromJson(reader: JsonReader): GlobalVendorList? {
        reader.beginObject()
        // Each cleared bit marks a property that was present in the JSON
        var mask = -1
        // These starting values are placeholders. When a key is absent its mask bit stays set and
        // the constructor substitutes the declared default, so a missing gvlSpecificationVersion
        // becomes -1, not 0.
        var gvlSpecificationVersion = 0
        var vendorListVersion: Int? = null
        var tcfPolicyVersion: Int? = 0
        var lastUpdated: String? = null
        var purposes: Map<String, Purpose>? = null
        var specialPurposes: Map<String, Purpose>? = null
        var features: Map<String, Feature>? = null
        var specialFeatures: Map<String, Feature>? = null
        var stacks: Map<String, Stack>? = null
        var dataCategories: Map<String, DataCategory>? = null
        var vendors: Map<String, Vendor>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // A name not in options yields -1; both the name and its whole value, nested
                    // or not, are consumed so the reader stays aligned on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    gvlSpecificationVersion = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "gvlSpecificationVersion",
                        "gvlSpecificationVersion",
                        reader
                    )
                    // If this is the first key seen, clearing bit 0 turns -1 into -2.
                    mask = mask and (1.inv())
                }
                1 -> {
                    // There is no null check here: JSON null is a valid value, it still clears bit
                    // 1, and it matches the null default anyway.
                    vendorListVersion = nullableIntAdapter.fromJson(reader)
                    mask = mask and (2.inv())
                }
                2 -> {
                    // tcfPolicyVersion clears bit 2 (value 4); when the key is missing it falls
                    // back to -1, as gvlSpecificationVersion does.
                    tcfPolicyVersion = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "tcfPolicyVersion",
                        "tcfPolicyVersion",
                        reader
                    )
                    mask = mask and (4.inv())
                }
                3 -> {
                    lastUpdated = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "lastUpdated",
                        "lastUpdated",
                        reader
                    )
                    mask = mask and (8.inv())
                }
                4 -> {
                    purposes = purposesAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "purposes",
                        "purposes",
                        reader
                    )
                    mask = mask and (16.inv())
                }
                5 -> {
                    specialPurposes = purposesAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "specialPurposes",
                        "specialPurposes",
                        reader
                    )
                    mask = mask and (32.inv())
                }
                6 -> {
                    features = featuresAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "features",
                        "features",
                        reader
                    )
                    mask = mask and (64.inv())
                }
                7 -> {
                    specialFeatures = featuresAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "specialFeatures",
                        "specialFeatures",
                        reader
                    )
                    mask = mask and (128.inv())
                }
                8 -> {
                    stacks = stacksAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "stacks",
                        "stacks",
                        reader
                    )
                    mask = mask and (256.inv())
                }
                9 -> {
                    dataCategories = dataCategoriesAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "dataCategories",
                        "dataCategories",
                        reader
                    )
                    mask = mask and (512.inv())
                }
                10 -> {
                    vendors = vendorsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "vendors",
                        "vendors",
                        reader
                    )
                    mask = mask and (1024.inv())
                }
            }
        }
        reader.endObject()
        // Clearing eleven bits from -1 gives -1 & ~2047 = -2048, which means every key was present
        // and no default is needed, so the primary constructor runs without reflection.
        return if (mask == -2048) {
            GlobalVendorList(
                gvlSpecificationVersion = gvlSpecificationVersion,
                vendorListVersion = vendorListVersion,
                tcfPolicyVersion = tcfPolicyVersion!!,
                lastUpdated = lastUpdated as String,
                purposes = purposes as Map<String, Purpose>,
                specialPurposes = specialPurposes as Map<String, Purpose>,
                features = features as Map<String, Feature>,
                specialFeatures = specialFeatures as Map<String, Feature>,
                stacks = stacks as Map<String, Stack>,
                dataCategories = dataCategories as Map<String, DataCategory>,
                vendors = vendors as Map<String, Vendor>
            )
        } else {
            // Some properties were missing: the synthetic constructor fills in their defaults
            @Suppress("UNCHECKED_CAST")
            val localConstructor = constructorCache
                ?: GlobalVendorList::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    Int::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    Map::class.java,
                    Map::class.java,
                    Map::class.java,
                    Map::class.java,
                    Map::class.java,
                    Map::class.java,
                    Map::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { constructorCache = it }
            // Arguments follow declaration order, then the mask, then null for the marker. A set
            // bit tells the constructor to use that parameter's default and ignore the placeholder
            // passed in. Example: if only vendors is present, mask = -1 & ~1024 = -1025, so the
            // other ten properties get their defaults.
            localConstructor.newInstance(
                gvlSpecificationVersion,
                vendorListVersion,
                tcfPolicyVersion,
                lastUpdated,
                purposes,
                specialPurposes,
                features,
                specialFeatures,
                stacks,
                dataCategories,
                vendors,
                mask,
                null
            )
        }
    }

    /**
     * Writes every property under its JSON name in options order; a null GlobalVendorList is
     * rejected rather than written as JSON null unless the adapter is wrapped with nullSafe().
     */
    override fun toJson(
        writer: JsonWriter,
        value_: GlobalVendorList?
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("gvlSpecificationVersion")
        intAdapter.toJson(writer, value_.gvlSpecificationVersion)
        writer.name("vendorListVersion")
        // vendorListVersion always goes to the boxed adapter, even when it is null.
        nullableIntAdapter.toJson(writer, value_.vendorListVersion)
        writer.name("tcfPolicyVersion")
        intAdapter.toJson(writer, value_.tcfPolicyVersion)
        writer.name("lastUpdated")
        stringAdapter.toJson(writer, value_.lastUpdated)
        writer.name("purposes")
        purposesAdapter.toJson(writer, value_.purposes)
        writer.name("specialPurposes")
        purposesAdapter.toJson(writer, value_.specialPurposes)
        writer.name("features")
        featuresAdapter.toJson(writer, value_.features)
        writer.name("specialFeatures")
        featuresAdapter.toJson(writer, value_.specialFeatures)
        writer.name("stacks")
        stacksAdapter.toJson(writer, value_.stacks)
        writer.name("dataCategories")
        dataCategoriesAdapter.toJson(writer, value_.dataCategories)
        writer.name("vendors")
        vendorsAdapter.toJson(writer, value_.vendors)
        writer.endObject()
    }

    /**
     * Labels this adapter in Moshi's diagnostic strings.
     */
    override fun toString(): String = "GeneratedJsonAdapter(GlobalVendorList)"
}
