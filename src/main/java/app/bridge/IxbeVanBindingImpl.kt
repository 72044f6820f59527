/*
 * Forwards the engine's inventory calls to the ad inventory's ixbeVan item, logging each call.
 * Closure is reported back through EngineMessenger. Opening passes a kind 0 DeferredAction, so
 * when the ad itself closes, both the cancel and the closed messages are sent.
 */
package app.bridge

import android.widget.RelativeLayout
import app.storage.DeferredTask
import logging.AppLogger
import com.ixtenix.engine.inventory.InventoryBinding
import messaging.EngineMessenger
import ads.inventory.AdInventory

class IxbeVanBindingImpl(
    val bannerHostContainer: RelativeLayout,
    val engineMessenger: EngineMessenger,
    val ads: AdInventory,
) : InventoryBinding.IxbeVanBinding {

    override fun loadIxbeVan() {
        AppLogger.log("IxbeVanBinding", "loadIxbeVanAd")
        ads.getIxbeVan().load(DeferredTask(this, 2))
    }

    override fun openIxbeVan() {
        AppLogger.log("IxbeVanBinding", "showIxbeVanAd")
        ads.getIxbeVan().show(bannerHostContainer, onClose = DeferredAction(this, 0))
    }

    override fun closeIxbeVan() {
        AppLogger.log("IxbeVanBinding", "closeIxbeVanAd")
        ads.getIxbeVan().hide()
        // Only SetIxbeVanClosed is sent here; the kind 0 callback also sends
        // _NativeDialogCancelled.
        engineMessenger.sendMessage("NativeInterface", "SetIxbeVanClosed", "")
    }
}

/** The inventory's dream bubble under the getter name this binding calls. */
private fun AdInventory.getIxbeVan() = ixbeVan
