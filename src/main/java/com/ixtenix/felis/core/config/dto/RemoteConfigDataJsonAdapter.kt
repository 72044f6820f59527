/*
 * Converts RemoteConfigData to and from one JSON object under the fixed key names in options,
 * handing each property to an adapter taken from the Moshi instance when this adapter is built.
 * fromJson reads keys in any order into locals and records which of the 27 properties appeared by
 * clearing bits in one Int. It then builds the result through the primary constructor when all 27
 * appeared, or otherwise through Kotlin's synthetic defaults constructor, so absent properties get
 * their declared defaults. toJson writes every property back under the same keys. The only mutable
 * state is the cached reflective constructor in constructorRef.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Every adapter lookup happens in the property initializers below, so a Moshi instance that cannot
 * supply an adapter for a nested type fails while this adapter is being built, not on the first
 * read.
 */
class RemoteConfigDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RemoteConfigData>() {
    /**
     * Key names in index order. selectName returns the position of a matched key, and the when in
     * fromJson maps each index to one property and to bit i of mask0, so reordering or inserting a
     * key here must shift both. Matching is exact and case-sensitive, which is why "pC" (index 25)
     * and "pc" (index 26) are separate properties.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "THIS_IS_A_BACKEND_OVERRIDDEN_GRID",
            "gts",
            "eAs",
            "sDL",
            "generatedUid",
            "clientCountryCode",
            "uSD",
            "pnp",
            "dI",
            "nUB",
            "updateUrl",
            "updateTitle",
            "updateAction",
            "ad",
            "activeEventGroups",
            "reportingId",
            "firstInstall",
            "uD",
            "h",
            "vGU",
            "ext",
            "cT",
            "dGC",
            "aAGC",
            "rNP",
            "pC",
            "pc",
        )

    /**
     * One nullable String adapter serves every String? property, such as generatedUid,
     * clientCountryCode, updateUrl, reportingId and receiptNotifyProvider, not only the first one.
     * The last argument names a field for Moshi's error messages.
     */
    private val backendOverriddenGridAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "backendOverriddenGrid",
        )

    /**
     * The boxed Long class lets a JSON null decode to null, which fits the nullable Long
     * parameter.
     */
    private val gtsAdapter: JsonAdapter<Long?> =
        moshi.adapter(
            Long::class.javaObjectType,
            emptySet(),
            "gts",
        )

    /**
     * The parameterized List<ExternalAppData> type makes Moshi choose a collection adapter that
     * decodes each element with the ExternalAppData adapter.
     */
    private val externalAppsAdapter: JsonAdapter<List<ExternalAppData>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                ExternalAppData::class.java,
            ),
            emptySet(),
            "externalApps",
        )

    private val serviceDiscoveryAdapter: JsonAdapter<ServiceDiscoveryData?> =
        moshi.adapter(
            ServiceDiscoveryData::class.java,
            emptySet(),
            "serviceDiscovery",
        )

    private val userSupportAdapter: JsonAdapter<UserSupportData?> =
        moshi.adapter(
            UserSupportData::class.java,
            emptySet(),
            "userSupport",
        )

    private val deviceInfoAdapter: JsonAdapter<DeviceInfoData?> =
        moshi.adapter(
            DeviceInfoData::class.java,
            emptySet(),
            "deviceInfo",
        )

    private val nativePrivacyPolicyBannerAdapter:
        JsonAdapter<NativePrivacyPolicyBannerData?> =
        moshi.adapter(
            NativePrivacyPolicyBannerData::class.java,
            emptySet(),
            "nativePrivacyPolicyBanner",
        )

    private val adAdapter: JsonAdapter<Ad?> =
        moshi.adapter(
            Ad::class.java,
            emptySet(),
            "ad",
        )

    private val activeEventGroupsAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                String::class.java,
            ),
            emptySet(),
            "activeEventGroups",
        )

    /**
     * This boxed Boolean adapter is shared by firstInstall and isH, so a JSON null decodes to null
     * for either one.
     */
    private val firstInstallAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(
            Boolean::class.javaObjectType,
            emptySet(),
            "firstInstall",
        )

    private val userDataAdapter: JsonAdapter<UserData?> =
        moshi.adapter(
            UserData::class.java,
            emptySet(),
            "userData",
        )

    private val extAdapter: JsonAdapter<Ext?> =
        moshi.adapter(
            Ext::class.java,
            emptySet(),
            "ext",
        )

    private val connectivityTestAdapter: JsonAdapter<ConnectivityTestData?> =
        moshi.adapter(
            ConnectivityTestData::class.java,
            emptySet(),
            "connectivityTest",
        )

    private val debugGridConfigAdapter: JsonAdapter<DebugGridConfigData?> =
        moshi.adapter(
            DebugGridConfigData::class.java,
            emptySet(),
            "debugGridConfig",
        )

    private val antiAddictionAdapter: JsonAdapter<AntiAddictionData?> =
        moshi.adapter(
            AntiAddictionData::class.java,
            emptySet(),
            "antiAddiction",
        )

    private val privacyConfigurationAdapter:
        JsonAdapter<PrivacyConfigurationData?> =
        moshi.adapter(
            PrivacyConfigurationData::class.java,
            emptySet(),
            "privacyConfiguration",
        )

    private val promoDataAdapter: JsonAdapter<PromoData?> =
        moshi.adapter(
            PromoData::class.java,
            emptySet(),
            "promoData",
        )

    /**
     * This holds the defaults constructor once the first partial read has looked it up. If two
     * threads race on that first lookup, both find the same constructor, and the later write
     * replaces it with an equal value.
     */
    @Volatile
    private var constructorRef: Constructor<RemoteConfigData>? = null

    override fun toString() = "GeneratedJsonAdapter(RemoteConfigData)"

    /**
     * The reader must be positioned at a JSON object, or beginObject throws. Each local starts as
     * null. A key absent from the input leaves its local null, but its mask bit also stays set, so
     * the defaults constructor ignores that null and uses the declared default instead.
     */
    override fun fromJson(reader: JsonReader): RemoteConfigData {
        var backendOverriddenGrid: String? = null
        var gts: Long? = null
        var externalApps: List<ExternalAppData>? = null
        var serviceDiscovery: ServiceDiscoveryData? = null
        var generatedUid: String? = null
        var clientCountryCode: String? = null
        var userSupport: UserSupportData? = null
        var pushNotificationProvider: String? = null
        var deviceInfo: DeviceInfoData? = null
        var nativePrivacyPolicyBanner: NativePrivacyPolicyBannerData? = null
        var updateUrl: String? = null
        var updateTitle: String? = null
        var updateAction: String? = null
        var ad: Ad? = null
        var activeEventsGroups: List<String>? = null
        var reportingId: String? = null
        var firstInstall: Boolean? = null
        var userData: UserData? = null
        var isH: Boolean? = null
        var videoGalleryUrl: String? = null
        var ext: Ext? = null
        var connectivityTest: ConnectivityTestData? = null
        var debugGridConfig: DebugGridConfigData? = null
        var antiAddictionData: AntiAddictionData? = null
        var receiptNotifyProvider: String? = null
        var privacyConfiguration: PrivacyConfigurationData? = null
        var promoData: PromoData? = null
        // Starting at -1 sets all 32 bits, and reading property i (0 to 26) clears bit i. A set
        // bit therefore means "absent, use the default", which is the meaning the defaults
        // constructor gives its mask. Example: input with only gts and ad clears bits 1 and 13,
        // which leaves 0xFFFFDFFD.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A key that appears twice is read twice. The later value wins, and its bit is already
            // clear.
            when (reader.selectName(options)) {
                0 -> {
                    backendOverriddenGrid = backendOverriddenGridAdapter.fromJson(reader)
                    // The bit is cleared even when the value is JSON null. An explicit null
                    // therefore replaces the constructor default with null, unlike a missing key.
                    mask0 = mask0 and 0xFFFFFFFE.toInt()
                }

                1 -> {
                    gts = gtsAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }

                2 -> {
                    externalApps = externalAppsAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }

                3 -> {
                    serviceDiscovery = serviceDiscoveryAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFF7.toInt()
                }

                4 -> {
                    generatedUid = backendOverriddenGridAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFEF.toInt()
                }

                5 -> {
                    clientCountryCode = backendOverriddenGridAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFDF.toInt()
                }

                6 -> {
                    userSupport = userSupportAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFBF.toInt()
                }

                7 -> {
                    pushNotificationProvider = backendOverriddenGridAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFF7F.toInt()
                }

                8 -> {
                    deviceInfo = deviceInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFEFF.toInt()
                }

                9 -> {
                    nativePrivacyPolicyBanner =
                        nativePrivacyPolicyBannerAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFDFF.toInt()
                }

                10 -> {
                    updateUrl = backendOverriddenGridAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFBFF.toInt()
                }

                11 -> {
                    updateTitle = backendOverriddenGridAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFF7FF.toInt()
                }

                12 -> {
                    updateAction = backendOverriddenGridAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFEFFF.toInt()
                }

                13 -> {
                    ad = adAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFDFFF.toInt()
                }

                14 -> {
                    activeEventsGroups = activeEventGroupsAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFBFFF.toInt()
                }

                15 -> {
                    reportingId = backendOverriddenGridAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFF7FFF.toInt()
                }

                16 -> {
                    firstInstall = firstInstallAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFEFFFF.toInt()
                }

                17 -> {
                    userData = userDataAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFDFFFF.toInt()
                }

                18 -> {
                    // isH is decoded by the same Boolean? adapter as firstInstall.
                    isH = firstInstallAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFBFFFF.toInt()
                }

                19 -> {
                    videoGalleryUrl = backendOverriddenGridAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFF7FFFF.toInt()
                }

                20 -> {
                    ext = extAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFEFFFFF.toInt()
                }

                21 -> {
                    connectivityTest = connectivityTestAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFDFFFFF.toInt()
                }

                22 -> {
                    debugGridConfig = debugGridConfigAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFBFFFFF.toInt()
                }

                23 -> {
                    antiAddictionData = antiAddictionAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFF7FFFFF.toInt()
                }

                24 -> {
                    receiptNotifyProvider = backendOverriddenGridAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFEFFFFFF.toInt()
                }

                25 -> {
                    privacyConfiguration = privacyConfigurationAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFDFFFFFF.toInt()
                }

                26 -> {
                    // Bit 26 is the highest bit used. Bits 27 to 31 are never cleared, so after a
                    // read that finds every key, mask0 equals 0xF8000000.
                    promoData = promoDataAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFBFFFFFF.toInt()
                }

                -1 -> {
                    // When selectName returns -1 it does not consume the name, so skipName must
                    // come before skipValue. Unknown keys and their values, including nested
                    // objects, are dropped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Every property was read: call the primary constructor; otherwise the
        // synthetic defaults constructor fills in the missing ones from the mask.
        if (mask0 == 0xF8000000.toInt()) {
            // Named arguments tie each local to its parameter whatever the declaration order. The
            // JSON keys differ from the parameter names; for example, "aAGC" feeds antiAddiction.
            return RemoteConfigData(
                backendOverriddenGrid = backendOverriddenGrid,
                gts = gts,
                externalApps = externalApps,
                serviceDiscovery = serviceDiscovery,
                generatedUid = generatedUid,
                clientCountryCode = clientCountryCode,
                userSupport = userSupport,
                pushNotificationProvider = pushNotificationProvider,
                deviceInfo = deviceInfo,
                nativePrivacyPolicyBanner = nativePrivacyPolicyBanner,
                updateUrl = updateUrl,
                updateTitle = updateTitle,
                updateAction = updateAction,
                ad = ad,
                activeEventGroups = activeEventsGroups,
                reportingId = reportingId,
                firstInstall = firstInstall,
                userData = userData,
                isH = isH,
                videoGalleryUrl = videoGalleryUrl,
                ext = ext,
                connectivityTest = connectivityTest,
                debugGridConfig = debugGridConfig,
                antiAddiction = antiAddictionData,
                receiptNotifyProvider = receiptNotifyProvider,
                privacyConfiguration = privacyConfiguration,
                promoData = promoData,
            )
        } else {
            // The 27 parameter types must match the primary constructor in order, with Long and
            // Boolean given as boxed classes because those properties are nullable. They are
            // followed by one Int mask and the default-constructor marker. Any mismatch makes
            // getDeclaredConstructor throw NoSuchMethodException on the first read that omits a
            // key.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<RemoteConfigData> =
                constructorRef ?: RemoteConfigData::class.java.getDeclaredConstructor(
                    String::class.java,
                    java.lang.Long::class.java,
                    java.util.List::class.java,
                    ServiceDiscoveryData::class.java,
                    String::class.java,
                    String::class.java,
                    UserSupportData::class.java,
                    String::class.java,
                    DeviceInfoData::class.java,
                    NativePrivacyPolicyBannerData::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Ad::class.java,
                    java.util.List::class.java,
                    String::class.java,
                    java.lang.Boolean::class.java,
                    UserData::class.java,
                    java.lang.Boolean::class.java,
                    String::class.java,
                    Ext::class.java,
                    ConnectivityTestData::class.java,
                    DebugGridConfigData::class.java,
                    AntiAddictionData::class.java,
                    String::class.java,
                    PrivacyConfigurationData::class.java,
                    PromoData::class.java,
                    Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { constructorRef = it }
            // The arguments follow the same order as the parameter types above. For each set bit
            // in mask0, the synthetic constructor discards the value passed in and evaluates that
            // property's default. The trailing null fills the marker parameter. An exception
            // thrown inside the constructor reaches the caller wrapped in
            // InvocationTargetException.
            return localConstructor.newInstance(
                backendOverriddenGrid,
                gts,
                externalApps,
                serviceDiscovery,
                generatedUid,
                clientCountryCode,
                userSupport,
                pushNotificationProvider,
                deviceInfo,
                nativePrivacyPolicyBanner,
                updateUrl,
                updateTitle,
                updateAction,
                ad,
                activeEventsGroups,
                reportingId,
                firstInstall,
                userData,
                isH,
                videoGalleryUrl,
                ext,
                connectivityTest,
                debugGridConfig,
                antiAddictionData,
                receiptNotifyProvider,
                privacyConfiguration,
                promoData,
                mask0,
                null,
            )
        }
    }

    /**
     * Writes all 27 properties in options order. Whether null-valued entries appear in the output
     * is decided by the writer's serializeNulls setting, not here.
     */
    override fun toJson(
        writer: JsonWriter,
        value_: RemoteConfigData?,
    ) {
        // The exception is thrown before beginObject, so nothing is written for a null root value.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Each key written here must stay identical to its options string. Otherwise fromJson will
        // not recognize the key, and that property falls back to its default on reading.
        writer.name("THIS_IS_A_BACKEND_OVERRIDDEN_GRID")
        backendOverriddenGridAdapter.toJson(writer, value_.backendOverriddenGrid)
        writer.name("gts")
        gtsAdapter.toJson(writer, value_.gts)
        writer.name("eAs")
        externalAppsAdapter.toJson(writer, value_.externalApps)
        writer.name("sDL")
        serviceDiscoveryAdapter.toJson(writer, value_.serviceDiscovery)
        writer.name("generatedUid")
        backendOverriddenGridAdapter.toJson(writer, value_.generatedUid)
        writer.name("clientCountryCode")
        backendOverriddenGridAdapter.toJson(writer, value_.clientCountryCode)
        writer.name("uSD")
        userSupportAdapter.toJson(writer, value_.userSupport)
        writer.name("pnp")
        backendOverriddenGridAdapter.toJson(writer, value_.pushNotificationProvider)
        writer.name("dI")
        deviceInfoAdapter.toJson(writer, value_.deviceInfo)
        writer.name("nUB")
        nativePrivacyPolicyBannerAdapter.toJson(writer, value_.nativePrivacyPolicyBanner)
        writer.name("updateUrl")
        backendOverriddenGridAdapter.toJson(writer, value_.updateUrl)
        writer.name("updateTitle")
        backendOverriddenGridAdapter.toJson(writer, value_.updateTitle)
        writer.name("updateAction")
        backendOverriddenGridAdapter.toJson(writer, value_.updateAction)
        writer.name("ad")
        adAdapter.toJson(writer, value_.ad)
        writer.name("activeEventGroups")
        activeEventGroupsAdapter.toJson(writer, value_.activeEventGroups)
        writer.name("reportingId")
        backendOverriddenGridAdapter.toJson(writer, value_.reportingId)
        writer.name("firstInstall")
        firstInstallAdapter.toJson(writer, value_.firstInstall)
        writer.name("uD")
        userDataAdapter.toJson(writer, value_.userData)
        writer.name("h")
        firstInstallAdapter.toJson(writer, value_.isH)
        writer.name("vGU")
        backendOverriddenGridAdapter.toJson(writer, value_.videoGalleryUrl)
        writer.name("ext")
        extAdapter.toJson(writer, value_.ext)
        writer.name("cT")
        connectivityTestAdapter.toJson(writer, value_.connectivityTest)
        writer.name("dGC")
        debugGridConfigAdapter.toJson(writer, value_.debugGridConfig)
        writer.name("aAGC")
        // antiAddiction is written under "aAGC", the key that index 23 reads back.
        antiAddictionAdapter.toJson(writer, value_.antiAddiction)
        writer.name("rNP")
        backendOverriddenGridAdapter.toJson(writer, value_.receiptNotifyProvider)
        writer.name("pC")
        privacyConfigurationAdapter.toJson(writer, value_.privacyConfiguration)
        writer.name("pc")
        promoDataAdapter.toJson(writer, value_.promoData)
        writer.endObject()
    }
}
