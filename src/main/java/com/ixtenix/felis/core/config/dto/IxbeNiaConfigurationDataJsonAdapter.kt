/*
 * Converts IxbeNiaConfigurationData to and from JSON objects keyed by short codes, and gives each
 * property a Moshi adapter that the constructor builds once. fromJson reads the keys in any order
 * into local variables and skips unknown ones. It also tracks in an int mask which of the two
 * session counts it saw. If both were seen, it calls the primary constructor; otherwise it calls,
 * by reflection, the constructor that takes the mask, and caches that constructor in a field
 * shared across calls. toJson writes all thirteen properties back under the same keys.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class IxbeNiaConfigurationDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<IxbeNiaConfigurationData>() {

    /**
     * A key's position in this list is the index selectName returns, and the when branches in
     * fromJson match on it, so adding or reordering a key means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "gWE",
        "sAb",
        "sAL",
        "o",
        "a",
        "l",
        "rE",
        "rA",
        "rIH",
        "imsU",
        "oCPS",
        "oVUS",
        "vGIE",
    )
    private val enabledAdapter: JsonAdapter<Boolean> = moshi.adapter(java.lang.Boolean.TYPE, emptySet(), "enabled")
    /**
     * This nullable Boolean adapter is shared by the four optional flags: showAdBanner,
     * showAdLabel, rewardEnabled and showVideoGallery.
     */
    private val showAdBannerAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "showAdBanner")
    private val offersAdapter: JsonAdapter<List<IxbeNiaOfferData>?> = moshi.adapter(Types.newParameterizedType(MutableList::class.java, IxbeNiaOfferData::class.java), emptySet(), "offers")
    private val connectedAppsAdapter: JsonAdapter<List<IxbeNiaConnectedAppData>?> = moshi.adapter(Types.newParameterizedType(MutableList::class.java, IxbeNiaConnectedAppData::class.java), emptySet(), "connectedApps")
    private val layoutSettingsAdapter: JsonAdapter<List<LayoutConfiguration>?> = moshi.adapter(Types.newParameterizedType(MutableList::class.java, LayoutConfiguration::class.java), emptySet(), "layoutSettings")
    /**
     * Shared by rewardAmount and rewardInterval, both nullable Ints.
     */
    private val rewardAmountAdapter: JsonAdapter<Int?> = moshi.adapter(Integer::class.javaObjectType, emptySet(), "rewardAmount")
    private val impressionUrlAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "impressionUrl")
    /**
     * This primitive int adapter is shared by both session counts, boardingIconsSession and
     * boardingVideoUnitSession.
     */
    private val boardingIconsSessionAdapter: JsonAdapter<Int> = moshi.adapter(Integer.TYPE, emptySet(), "boardingIconsSession")
    @Volatile
    private var constructorCache: Constructor<IxbeNiaConfigurationData>? = null

    /**
     * If a key appears twice, its last value wins. Only "gWE" must be present and non-null; every
     * other key may be absent, but "oCPS" and "oVUS" reject an explicit null.
     */
    override fun fromJson(reader: JsonReader): IxbeNiaConfigurationData {
        var enabled : Boolean? = null
        var showAdBanner : Boolean? = null
        var showAdLabel : Boolean? = null
        var offers : List<IxbeNiaOfferData>? = null
        var connectedApps : List<IxbeNiaConnectedAppData>? = null
        var layoutSettings : List<LayoutConfiguration>? = null
        var rewardEnabled : Boolean? = null
        var rewardAmount : Int? = null
        var rewardInterval : Int? = null
        var impressionUrl : String? = null
        // 0 is only a placeholder: if the key never appears, its mask bit stays set and the
        // defaults constructor replaces this value with the declared default.
        var boardingIconsSession = 0
        var boardingVideoUnitSession = 0
        var showVideoGallery : Boolean? = null
        reader.beginObject()
        // All bits start set, and reading a session key clears its bit (0x400 for index 10, 0x800
        // for index 11), so a set bit means "use the default". For example, if only "oCPS"
        // appears, -1 and ~0x400 gives -1025, which takes the reflective path.
        var mask: Int = -1
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    enabled = enabledAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("enabled", "gWE", reader)
                }

                1 -> showAdBanner = showAdBannerAdapter.fromJson(reader)
                2 -> showAdLabel = showAdBannerAdapter.fromJson(reader)
                3 -> offers = offersAdapter.fromJson(reader)
                4 -> connectedApps = connectedAppsAdapter.fromJson(reader)
                5 -> layoutSettings = layoutSettingsAdapter.fromJson(reader)
                6 -> rewardEnabled = showAdBannerAdapter.fromJson(reader)
                7 -> rewardAmount = rewardAmountAdapter.fromJson(reader)
                8 -> rewardInterval = rewardAmountAdapter.fromJson(reader)
                9 -> impressionUrl = impressionUrlAdapter.fromJson(reader)
                10 -> {
                    boardingIconsSession = boardingIconsSessionAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("boardingIconsSession", "oCPS", reader)
                    mask = mask and 0x400.inv()
                }

                11 -> {
                    boardingVideoUnitSession = boardingIconsSessionAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("boardingVideoUnitSession", "oVUS", reader)
                    mask = mask and 0x800.inv()
                }

                12 -> showVideoGallery = showAdBannerAdapter.fromJson(reader)
                -1 -> {
                    // An unknown key is dropped by skipping its name and then its value, so extra
                    // keys don't fail the parse.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both defaulted session values were read, so the primary constructor can be called directly
        if (mask == -3073) {
             return IxbeNiaConfigurationData(
                 enabled = enabled ?: throw Util.missingProperty("enabled", "gWE", reader),
                 showAdBanner = showAdBanner,
                 showAdLabel = showAdLabel,
                 offers = offers,
                 connectedApps = connectedApps,
                 layoutSettings = layoutSettings,
                 rewardEnabled = rewardEnabled,
                 rewardAmount = rewardAmount,
                 rewardInterval = rewardInterval,
                 impressionUrl = impressionUrl,
                 boardingIconsSession = boardingIconsSession,
                 boardingVideoUnitSession = boardingVideoUnitSession,
                 showVideoGallery = showVideoGallery
             )
        } else {
             // At least one session count is missing, so this path uses the constructor that takes
             // the mask, looked up on first need and then reused.
             var constructor = constructorCache
             if (constructor == null) {
                  // The parameter types mirror the thirteen properties in order, followed by an
                  // int for the mask and the marker type. They must track the class's constructor,
                  // or getDeclaredConstructor throws NoSuchMethodException.
                  constructor = IxbeNiaConfigurationData::class.java.getDeclaredConstructor(
                     java.lang.Boolean.TYPE,
                     Boolean::class.javaObjectType,
                     Boolean::class.javaObjectType,
                     MutableList::class.java,
                     MutableList::class.java,
                     MutableList::class.java,
                     Boolean::class.javaObjectType,
                     Integer::class.javaObjectType,
                     Integer::class.javaObjectType,
                     String::class.java,
                     Integer.TYPE,
                     Integer.TYPE,
                     Boolean::class.javaObjectType,
                     Integer.TYPE,
                     Util.DEFAULT_CONSTRUCTOR_MARKER
                 )
                 constructorCache = constructor
              }
             // Thirteen property slots come first, then the mask at index 13 and the null marker
             // at index 14, matching the constructor's parameter order.
             val arr = arrayOfNulls<Any>(15)
             // Checked here so that a missing "gWE" fails with a named-property error rather than
             // inside the reflective call.
             arr[0] = enabled ?: throw Util.missingProperty("enabled", "gWE", reader)
             arr[1] = showAdBanner
             arr[2] = showAdLabel
             arr[3] = offers
             arr[4] = connectedApps
             arr[5] = layoutSettings
             arr[6] = rewardEnabled
             arr[7] = rewardAmount
             arr[8] = rewardInterval
             arr[9] = impressionUrl
             arr[10] = boardingIconsSession
             arr[11] = boardingVideoUnitSession
             arr[12] = showVideoGallery
             arr[13] = mask
             arr[14] = null
             return constructor.newInstance(*arr) as IxbeNiaConfigurationData
        }
     }


    /**
     * Emits the keys in options order through the same shared adapters that fromJson uses, so its
     * output can be read back.
     */
    override fun toJson(
        writer: JsonWriter,
        value: IxbeNiaConfigurationData?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("gWE")
        enabledAdapter.toJson(writer, value.enabled)
        writer.name("sAb")
        showAdBannerAdapter.toJson(writer, value.showAdBanner)
        writer.name("sAL")
        showAdBannerAdapter.toJson(writer, value.showAdLabel)
        writer.name("o")
        offersAdapter.toJson(writer, value.offers)
        writer.name("a")
        connectedAppsAdapter.toJson(writer, value.connectedApps)
        writer.name("l")
        layoutSettingsAdapter.toJson(writer, value.layoutSettings)
        writer.name("rE")
        showAdBannerAdapter.toJson(writer, value.rewardEnabled)
        writer.name("rA")
        rewardAmountAdapter.toJson(writer, value.rewardAmount)
        writer.name("rIH")
        rewardAmountAdapter.toJson(writer, value.rewardInterval)
        writer.name("imsU")
        impressionUrlAdapter.toJson(writer, value.impressionUrl)
        writer.name("oCPS")
        boardingIconsSessionAdapter.toJson(writer, value.boardingIconsSession)
        writer.name("oVUS")
        boardingIconsSessionAdapter.toJson(writer, value.boardingVideoUnitSession)
        writer.name("vGIE")
        showAdBannerAdapter.toJson(writer, value.showVideoGallery)
        writer.endObject()
    }

    /**
     * 52 is only the builder's initial capacity; the resulting text is fixed.
     */
    override fun toString(): String = buildString(52) {
        append("GeneratedJsonAdapter(")
        append("IxbeNiaConfigurationData")
        append(')')
    }
}
