/*
 * Builds an IxbeNiaPlugin from the activity, messenger, billing binding and inventory, and
 * forwards the engine's five capitalised calls to it one for one. Construction also starts loading
 * the inventory's icon grid on the IO dispatcher, so the constructor returns before any icons
 * exist. When the load reports back, ActionFunction kind 2 runs with this binding. parseAdIconData
 * turns a list of icon data into a JSON array through the injected serializer. Its static
 * companion form lets callers that hold only a binding reach it.
 */
package com.ixtenix.engine.ixbenia

import ads.AdsWithIcons
import ads.inventory.AdInventory
import android.app.Activity
import app.backevent.ActionFunction
import com.ixtenix.engine.EngineBinding
import com.ixtenix.engine.billing.BillingBinding
import com.ixtenix.engine.ixbenia.data.IxbeNiaIconData
import com.squareup.moshi.Types
import gamewallhost.IxbeNiaHost
import javax.inject.Provider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import messaging.EngineMessenger
import networking.JsonSerializer
import org.slf4j.Marker
import org.slf4j.MarkerFactory

/**
 * The engine's game wall binding ("IxbeNiaPlugin"); the engine calls its methods by name and they go to the game wall
 * plug-in. The inventory's icon ads load with the binding; once loaded, they go to the engine as JSON.
 */
class IxbeNiaBindingImpl(
    @JvmField val activity: Activity,
    @JvmField val messenger: EngineMessenger,
    billingBinding: BillingBinding,
    inventory: AdInventory,
    host: IxbeNiaHost,
    ioDispatcher: CoroutineDispatcher,
    mainDispatcher: CoroutineDispatcher,
    @JvmField val jsonSerializer: JsonSerializer,
) : IxbeNiaBinding {

    /**
     * slf4j marker for this binding's log lines.
     */
    val marker: Marker = MarkerFactory.getMarker("IxbeNia")

    /**
     * Reads inventory.ixbeNiaGrid on each get rather than once at construction.
     */
    @JvmField
    val inventoryProvider: Provider<AdsWithIcons> = Provider { inventory.ixbeNiaGrid }

    /**
     * The as? cast gives the plugin null, instead of throwing, when the activity is not an
     * EngineBinding.
     */
    @JvmField
    val plugin = IxbeNiaPlugin(activity, messenger, activity as? EngineBinding, billingBinding, inventory)

    init {
        // Launched in a new scope on ioDispatcher, so the load runs off the constructing thread
        // and is not cancelled with the activity.
        CoroutineScope(SupervisorJob() + ioDispatcher).launch {
            // The this@IxbeNiaBindingImpl label is needed because a plain this inside the
            // coroutine refers to the CoroutineScope, not the binding.
            inventoryProvider.get().load(onLoad = { ActionFunction(this@IxbeNiaBindingImpl, 2)() })
        }
    }

    /**
     * These names match what the engine calls by name, so renaming one of them breaks the engine's
     * call.
     */
    fun ShowIxbeNia() = plugin.ShowIxbeNia()

    fun HideIxbeNia() = plugin.HideIxbeNia()

    fun StartPublisher(publisher: String) = plugin.StartPublisher(publisher)

    fun ToggleSfxSound(enabled: Boolean) = plugin.ToggleSfxSound(enabled)

    fun UpdateMinigames(url: String) = plugin.UpdateMinigames(url)

    /**
     * The parameterized List<IxbeNiaIconData> type keeps the element type that erasure drops, so
     * Moshi serializes each item as IxbeNiaIconData. Two items give a two-element JSON array, and
     * an empty list gives [].
     */
    private fun parseAdIconData(iconData: List<IxbeNiaIconData>): String =
        jsonSerializer.toJsonType(Types.newParameterizedType(List::class.java, IxbeNiaIconData::class.java), iconData)

    companion object {
        // Static entry point that reaches the private member through the binding it is given.
        @JvmStatic
        fun parseAdIconData(binding: IxbeNiaBindingImpl, iconData: List<IxbeNiaIconData>): String =
            binding.parseAdIconData(iconData)
    }
}
