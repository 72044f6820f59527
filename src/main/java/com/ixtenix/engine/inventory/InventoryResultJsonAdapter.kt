package com.ixtenix.engine.inventory

import gj.JsonAdapter
import gj.JsonReader
import gj.JsonWriter
import gj.Moshi
import hj.Util
import java.lang.reflect.Constructor
import java.util.Objects

class InventoryResultJsonAdapter(
    moshi: Moshi
    ) : JsonAdapter<InventoryResult>() {

    /**
     * Cached after the first reflective lookup; volatile so other threads see the published
     * constructor.
     */
    @Volatile
    private var constructorRef: Constructor<InventoryResult>? = null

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
        reader.c()
        while (reader.g()) {
            when (reader.e0(options)) {
                -1 -> {
                    reader.h0()
                    reader.i0()
                }
                0 ->
                    result = resultAdapter.fromJson(reader) ?: throw Util.o(
                        "result",
                        "result",
                        reader
                    )
                1 -> {
                    adProvider = adProviderAdapter.fromJson(reader)
                    // Clearing the bit happens even when the value read is null, so an explicit
                    // null counts as present.
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    reward = rewardAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
            }
        }

        reader.e()

        // -1 with bits 1 and 2 cleared equals -7, meaning both optional keys were present and the
        // plain constructor applies.
        if (mask0 == -7) {
            return InventoryResult(
                result ?: throw Util.h("result", "result", reader),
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
                Util.c
            ).also { this.constructorRef = it }
        // The mask tells the defaults constructor which arguments to replace, e.g. -3 keeps
        // reward's default only; the trailing null fills the marker parameter.
        return localConstructor.newInstance(
            result ?: throw Util.h("result", "result", reader),
            adProvider,
            reward,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, data: InventoryResult?) {
        val value = Objects.requireNonNull(
            data,
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        )
        writer.c()
        writer.w("result")
        resultAdapter.toJson(writer, value.result)
        writer.w("adProvider")
        adProviderAdapter.toJson(writer, value.adProvider)
        writer.w("reward")
        rewardAdapter.toJson(writer, value.reward)
        writer.f()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(InventoryResult)"
    }
}
