/*
 * Converts Vendor objects to and from JSON objects with Moshi. Each of the 18 JSON keys maps to
 * one constructor parameter, and "legIntPurposes" feeds legitimateInterestPurposes. fromJson reads
 * keys in any order into local holders and records in a bit mask which parameters with defaults
 * were seen. If all of them were read, it calls Vendor's constructor directly; otherwise it
 * reflectively invokes Kotlin's synthetic defaults constructor, so missing ones take their
 * defaults. Delegate adapters are resolved once when the adapter is built and are then shared by
 * every call, while the synthetic constructor is looked up lazily and cached.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * The Moshi instance is used only by the field initializers below to resolve delegate adapters; it
 * is not stored.
 */
internal class VendorJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Vendor>() {

    /**
     * Index order here is what fromJson relies on: selectName returns a key's position in this
     * list, so 3 means "legIntPurposes". Reordering or inserting a key shifts every branch of the
     * when and its mask bit.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "name",
        "purposes",
        "legIntPurposes",
        "flexiblePurposes",
        "specialPurposes",
        "deletedDate",
        "features",
        "specialFeatures",
        "overflow",
        "cookieMaxAgeSeconds",
        "usesCookies",
        "cookieRefresh",
        "usesNonCookieAccess",
        "dataRetention",
        "urls",
        "dataDeclaration",
        "deviceStorageDisclosureUrl",
    )

    private val idAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "id")

    private val nameAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "name")

    /**
     * One list-of-Int adapter is reused for all seven integer-list fields, and the "purposes"
     * label is only the name passed to the lookup. The element type is boxed Int because generic
     * lists hold Integer objects.
     */
    private val intListAdapter: JsonAdapter<List<Int>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
            emptySet(),
            "purposes")

    /**
     * Shared by deletedDate and deviceStorageDisclosureUrl, whose branches accept a null result
     * instead of throwing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "deletedDate")

    private val overflowAdapter: JsonAdapter<Overflow?> =
        moshi.adapter(Overflow::class.java, emptySet(), "overflow")

    private val longAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "cookieMaxAgeSeconds")

    /**
     * Boxed Boolean so that a JSON null comes back as null; it is shared by the three
     * cookie-related flags.
     */
    private val booleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "usesCookies")

    private val dataRetentionAdapter: JsonAdapter<DataRetention?> =
        moshi.adapter(DataRetention::class.java, emptySet(), "dataRetention")

    private val urlListAdapter: JsonAdapter<List<Url>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, Url::class.java),
            emptySet(),
            "urls")

    @Volatile
    private var constructorCache: Constructor<Vendor>? = null

    /**
     * A key that repeats overwrites the earlier value, and clearing its mask bit again changes
     * nothing.
     */
    override fun fromJson(reader: JsonReader): Vendor {
        // Each set bit marks a defaulted parameter that was not read from the JSON
        var mask = -1

        // id and name have no mask bit and get no default: if either is absent, missingProperty is
        // thrown after the object ends, in either branch below.
        var idInt: Int? = null
        var nameString: String? = null

        // Locals start as null so that an absent key can be told apart. Non-null list fields still
        // throw at once on an explicit JSON null rather than falling back to a default.
        var purposeList: List<Int>? = null
        var legItPurposeList: List<Int>? = null
        var flexiblePurposeList: List<Int>? = null
        var specialPurposeList: List<Int>? = null

        var deletedDateString: String? = null

        var featureList: List<Int>? = null
        var specialFeatureList: List<Int>? = null

        var overflowHolder: Overflow? = null
        var cookieMaxAgeLong: Long? = null

        var usesCookiesBoolean: Boolean? = null
        var cookieRefreshBoolean: Boolean? = null
        var usesNonCookieAccessBoolean: Boolean? = null

        var dataRetentionHolder: DataRetention? = null

        var urlList: List<Url>? = null
        var dataDeclarationList: List<Int>? = null

        var deviceStorageDisclosureUrlString: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {

                0 -> {
                    idInt = idAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader)
                }

                1 -> {
                    nameString = nameAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("name", "name", reader)
                }

                2 -> {
                    purposeList = intListAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("purposes", "purposes", reader)
                    // Bit 2 is the position of purposes among the constructor parameters, after id
                    // at bit 0 and name at bit 1. Each branch clears the bit matching its option
                    // index, so 4.inv() keeps every bit except 4.
                    mask = mask and 4.inv()
                }

                3 -> {
                    legItPurposeList = intListAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "legitimateInterestPurposes", "legIntPurposes", reader)
                    mask = mask and 8.inv()
                }

                4 -> {
                    flexiblePurposeList = intListAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "flexiblePurposes", "flexiblePurposes", reader)
                    mask = mask and 16.inv()
                }

                5 -> {
                    specialPurposeList = intListAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "specialPurposes", "specialPurposes", reader)
                    mask = mask and 32.inv()
                }

                6 -> {
                    // A JSON null is accepted and still counts as present, so the bit is cleared
                    // and the constructor receives null instead of its default.
                    deletedDateString = nullableStringAdapter.fromJson(reader)
                    mask = mask and 64.inv()
                }

                7 -> {
                    featureList = intListAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("features", "features", reader)
                    mask = mask and 128.inv()
                }

                8 -> {
                    specialFeatureList = intListAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "specialFeatures", "specialFeatures", reader)
                    mask = mask and 256.inv()
                }

                9 -> {
                    overflowHolder = overflowAdapter.fromJson(reader)
                    mask = mask and 512.inv()
                }

                10 -> {
                    cookieMaxAgeLong = longAdapter.fromJson(reader)
                    mask = mask and 1024.inv()
                }

                11 -> {
                    // The three flags clear no mask bit, so bits 11 to 13 stay set whether or not
                    // the key was read. The expected value below also keeps those bits set, so
                    // these flags never decide which branch runs.
                    usesCookiesBoolean = booleanAdapter.fromJson(reader)
                }

                12 -> {
                    cookieRefreshBoolean = booleanAdapter.fromJson(reader)
                }

                13 -> {
                    usesNonCookieAccessBoolean = booleanAdapter.fromJson(reader)
                }

                14 -> {
                    dataRetentionHolder = dataRetentionAdapter.fromJson(reader)
                    mask = mask and 16384.inv()
                }

                15 -> {
                    urlList = urlListAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("urls", "urls", reader)
                    mask = mask and 32768.inv()
                }

                16 -> {
                    dataDeclarationList = intListAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "dataDeclaration", "dataDeclaration", reader)
                    mask = mask and 65536.inv()
                }

                17 -> {
                    deviceStorageDisclosureUrlString = nullableStringAdapter.fromJson(reader)
                    mask = mask and 131072.inv()
                }

                -1 -> {
                    // selectName returns -1 for an unmatched name without consuming it, so both
                    // the name and its value must be skipped before the next hasNext.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The 13 cleared bits sum to 4+8+16+32+64+128+256+512+1024+16384+32768+65536+131072 =
        // 247804, and -1 minus that is -247805, the value tested below. If only "overflow" was
        // absent, bit 512 stays set, the mask is -247293, and the reflective branch is taken.
        reader.endObject()

        // All defaulted parameters present: call the primary constructor directly
        if (mask == -247805) {
            val id = idInt
                ?: throw Util.missingProperty("id", "id", reader)
            val name = nameString
                ?: throw Util.missingProperty("name", "name", reader)

            // Every list local is non-null here, because reaching this branch means each list key
            // was read and each of those branches throws on null.
            return Vendor(
                id = id,
                name = name,
                purposes = purposeList as List<Int>,
                legitimateInterestPurposes = legItPurposeList as List<Int>,
                flexiblePurposes = flexiblePurposeList as List<Int>,
                specialPurposes = specialPurposeList as List<Int>,
                deletedDate = deletedDateString,
                features = featureList as List<Int>,
                specialFeatures = specialFeatureList as List<Int>,
                overflow = overflowHolder,
                cookieMaxAgeSeconds = cookieMaxAgeLong,
                usesCookies = usesCookiesBoolean,
                cookieRefresh = cookieRefreshBoolean,
                usesNonCookieAccess = usesNonCookieAccessBoolean,
                dataRetention = dataRetentionHolder,
                urls = urlList as List<Url>,
                dataDeclaration = dataDeclarationList as List<Int>,
                deviceStorageDisclosureUrl = deviceStorageDisclosureUrlString,
            )
        } else {
            // Synthetic defaults constructor: trailing mask and default-constructor marker
            val constructor = constructorCache
                ?: Vendor::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    List::class.java,
                    List::class.java,
                    List::class.java,
                    List::class.java,
                    String::class.java,
                    List::class.java,
                    List::class.java,
                    Overflow::class.java,
                    Long::class.javaObjectType,
                    Boolean::class.javaObjectType,
                    Boolean::class.javaObjectType,
                    Boolean::class.javaObjectType,
                    DataRetention::class.java,
                    List::class.java,
                    List::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { constructorCache = it }

            // The required fields are checked after the constructor lookup, so a read that lacks
            // id still fills the cache before failing.
            val idValue = idInt
                ?: throw Util.missingProperty("id", "id", reader)
            val nameValue = nameString
                ?: throw Util.missingProperty("name", "name", reader)

            // Slots 0 to 17 follow the parameter order of the signature above, and absent values
            // stay null. The synthetic constructor replaces each slot whose mask bit is set with
            // its default. Slot 18 carries the mask and slot 19 the marker, which is always null.
            val arguments = arrayOfNulls<Any>(20).apply {
                set(0, idValue)
                set(1, nameValue)
                set(2, purposeList)
                set(3, legItPurposeList)
                set(4, flexiblePurposeList)
                set(5, specialPurposeList)
                set(6, deletedDateString)
                set(7, featureList)
                set(8, specialFeatureList)
                set(9, overflowHolder)
                set(10, cookieMaxAgeLong)
                set(11, usesCookiesBoolean)
                set(12, cookieRefreshBoolean)
                set(13, usesNonCookieAccessBoolean)
                set(14, dataRetentionHolder)
                set(15, urlList)
                set(16, dataDeclarationList)
                set(17, deviceStorageDisclosureUrlString)
                set(18, mask)
                set(19, null)
            }

            // The spread passes the array as separate varargs. Through reflection, an exception
            // thrown inside Vendor's constructor arrives wrapped in InvocationTargetException.
            return constructor.newInstance(*arguments)
        }
    }

    /**
     * A null Vendor is refused here; call sites that allow null need the nullSafe() wrapper, which
     * handles null before this method runs.
     */
    override fun toJson(writer: JsonWriter, value: Vendor?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Every key is written in the order of options, nullable ones included. Moshi's writer
        // drops a name whose value is null unless serializeNulls is on. In that case, a null
        // deletedDate that is read back arrives as an absent key and takes the default instead of
        // null.
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.id)

        writer.name("name")
        nameAdapter.toJson(writer, value.name)

        writer.name("purposes")
        intListAdapter.toJson(writer, value.purposes)

        writer.name("legIntPurposes")
        intListAdapter.toJson(writer, value.legitimateInterestPurposes)

        writer.name("flexiblePurposes")
        intListAdapter.toJson(writer, value.flexiblePurposes)

        writer.name("specialPurposes")
        intListAdapter.toJson(writer, value.specialPurposes)

        writer.name("deletedDate")
        nullableStringAdapter.toJson(writer, value.deletedDate)

        writer.name("features")
        intListAdapter.toJson(writer, value.features)

        writer.name("specialFeatures")
        intListAdapter.toJson(writer, value.specialFeatures)

        writer.name("overflow")
        overflowAdapter.toJson(writer, value.overflow)

        writer.name("cookieMaxAgeSeconds")
        longAdapter.toJson(writer, value.cookieMaxAgeSeconds)

        writer.name("usesCookies")
        booleanAdapter.toJson(writer, value.usesCookies)

        writer.name("cookieRefresh")
        booleanAdapter.toJson(writer, value.cookieRefresh)

        writer.name("usesNonCookieAccess")
        booleanAdapter.toJson(writer, value.usesNonCookieAccess)

        writer.name("dataRetention")
        dataRetentionAdapter.toJson(writer, value.dataRetention)

        writer.name("urls")
        urlListAdapter.toJson(writer, value.urls)

        writer.name("dataDeclaration")
        intListAdapter.toJson(writer, value.dataDeclaration)

        writer.name("deviceStorageDisclosureUrl")
        nullableStringAdapter.toJson(writer, value.deviceStorageDisclosureUrl)

        writer.endObject()
    }

    /**
     * Label for debugging and logs; it names only the adapter's target type.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(Vendor)"
    }
}
