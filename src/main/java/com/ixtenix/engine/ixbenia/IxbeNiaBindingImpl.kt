package com.ixtenix.engine.ixbenia

import ads.AdsWithIcons
import ads.inventory.AdInventory
import android.app.Activity
import app.ixbenia.IxbeNiaIconClosedListener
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
 * The engine's game wall plugin ("IxbeNiaPlugin"); the engine calls its methods by name. The wall itself is the
 * activity's game wall host (its view calls run on the main dispatcher); the icon ads are the inventory's
 * ixbeNiaGrid, whose loaded icons go to the engine as JSON.
 */
class IxbeNiaBindingImpl(
    @JvmField val activity: Activity,
    @JvmField val messenger: EngineMessenger,
    @JvmField val billingBinding: BillingBinding,
    inventory: AdInventory,
    @JvmField val host: IxbeNiaHost,
    ioDispatcher: CoroutineDispatcher,
    mainDispatcher: CoroutineDispatcher,
    @JvmField val jsonSerializer: JsonSerializer,
) : IxbeNiaBinding {

    val marker: Marker = MarkerFactory.getMarker("IxbeNia")

    @JvmField
    val inventoryProvider: Provider<AdsWithIcons> = Provider { inventory.ixbeNiaGrid }

    private val ioScope = CoroutineScope(SupervisorJob() + ioDispatcher)
    private val mainScope = CoroutineScope(SupervisorJob() + mainDispatcher)

    fun ShowIxbeNia() {
        mainScope.launch { host.start() }
    }

    fun HideIxbeNia() {
        mainScope.launch { host.pause() }
    }

    fun ToggleSfxSound(enabled: Boolean) {
        mainScope.launch { host.setEnabled(enabled) }
    }

    fun UpdateMinigames(url: String) {
        mainScope.launch { host.setSource(url) }
    }

    /** Paid users get no icon ads; when they load, the engine gets OnIxbeNiaIconAdsLoaded with the icons. */
    fun LoadIxbeNiaIconAds() {
        if (billingBinding.isPaidUser()) return
        inventoryProvider.get().load(onLoad = { ioScope.launch { sendLoadedIconAds() } })
    }

    /** Sends the loaded icons to the engine; with none loaded nothing is sent. */
    private fun sendLoadedIconAds() {
        val iconAds = inventoryProvider.get().loadedIconAds() ?: return
        val iconData = iconAds.map { IxbeNiaIconData(it.adId, it.iconUrl, it.name) }
        messenger.sendMessage("IxbeNiaPlugin", "OnIxbeNiaIconAdsLoaded", parseAdIconData(iconData))
    }

    /** On close the engine gets OnIxbeNiaIconAdClosed. */
    @Suppress("UNCHECKED_CAST")
    fun ShowIxbeNiaIconAd(): Boolean =
        inventoryProvider.get().show(onClosed = IxbeNiaIconClosedListener(this) as (String, Boolean) -> Unit)

    private fun parseAdIconData(iconData: List<IxbeNiaIconData>): String =
        jsonSerializer.toJsonType(Types.newParameterizedType(List::class.java, IxbeNiaIconData::class.java), iconData)

    companion object {
        @JvmStatic
        fun `_access$parseAdIconData`(binding: IxbeNiaBindingImpl, iconData: List<IxbeNiaIconData>): String =
            binding.parseAdIconData(iconData)
    }
}
