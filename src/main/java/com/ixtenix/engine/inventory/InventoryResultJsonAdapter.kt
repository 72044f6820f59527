/*
 * Converts InventoryResult to and from JSON through one delegate adapter per property. fromJson
 * matches keys against options, fills local variables, and records in mask0 which optional keys
 * appeared. It then calls the plain constructor when both appeared, or the reflective defaults
 * constructor otherwise. toJson writes the three keys in fixed order.
 */
package com.ixtenix.engine.inventory

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Objects

class InventoryResultJsonAdapter(
    moshi: Moshi
    ) : JsonAdapter<InventoryResult>() {

    /**
     * The defaults constructor is looked up by reflection when first needed, then reused by later
     * calls.
     */
    @Volatile
    private var constructorRef: Constructor<InventoryResult>? = null

    /**
     * selectName returns positions in this list, so the order must match the when branches: 0
     * result, 1 adProvider, 2 reward.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("result", "adProvider", "reward")
    private val resultAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "result")
    private val adProviderAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "adProvider")
    private val rewardAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "reward")

    override fun fromJson(reader: JsonReader): InventoryResult? {
        var result: String? = null
        var adProvider: String? = null
        var reward: Boolean? = null
        // Set bits mark optional properties that keep their default value.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null for result throws at once; a missing key is only caught
                // after the object ends.
                0 ->
                    result = resultAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "result",
                        "result",
                        reader
                    )
                1 -> {
                    adProvider = adProviderAdapter.fromJson(reader)
                    // Clearing the bit with value 2 records that adProvider was present, even if
                    // its value was null.
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    reward = rewardAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
            }
        }

        reader.endObject()

        // Clearing bits 2 and 4 from -1 gives -7, so this path runs only when both optional keys
        // appeared; with only adProvider present, mask0 is -3 and the reflective path runs.
        if (mask0 == -7) {
            return InventoryResult(
                result ?: throw Util.missingProperty("result", "result", reader),
                adProvider,
                reward
            )
        }

        // Some properties were absent: use the synthetic defaults constructor.
        val localConstructor: Constructor<InventoryResult> = this.constructorRef
            ?: InventoryResult::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                Boolean::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // The mask tells the constructor which parameters take their defaults; the trailing null
        // fills the marker slot.
        return localConstructor.newInstance(
            result ?: throw Util.missingProperty("result", "result", reader),
            adProvider,
            reward,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, data: InventoryResult?) {
        // A null data throws NullPointerException with this message instead of writing JSON null.
        val value = Objects.requireNonNull<InventoryResult>(
            data,
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        )
        writer.beginObject()
        writer.name("result")
        resultAdapter.toJson(writer, value.result)
        // Null fields still go to their adapters; whether a null appears in the output depends on
        // the writer's settings.
        writer.name("adProvider")
        adProviderAdapter.toJson(writer, value.adProvider)
        writer.name("reward")
        rewardAdapter.toJson(writer, value.reward)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(InventoryResult)"
    }
}
