package app.banner

import com.ixtenix.engine.EngineBinding
import com.ixtenix.engine.inventory.InventoryBinding
import com.ixtenix.felis.navigation.Navigation.BooleanCallback

/**
 * Starts the engine and hides the banner ad while the callback reports true;
 * stops the engine and restores the banner otherwise.
 *
 */
class BannerVisibilityListener internal constructor(
    private val engineBinding: EngineBinding,
    private val inventoryBinding: InventoryBinding
) : BooleanCallback {
    /**
     * Remembers whether this listener hid the banner, so a false result never shows a banner
     * someone else hid.
     */
    private var bannerHiddenByUs = false

    override fun onResult(value: Boolean) {
        if (value) {
            engineBinding.startEngine()
            // Only a visible banner is hidden and flagged; an already hidden one stays unflagged
            // and is left alone later.
            if (inventoryBinding.isBannerAdVisible) {
                bannerHiddenByUs = true
                inventoryBinding.setBannerAdVisible(false)
            }
        } else {
            // Restore banner visibility only if we were the one to hide it
            if (bannerHiddenByUs) {
                bannerHiddenByUs = false
                inventoryBinding.setBannerAdVisible(true)
            }
            // Engine stops after the banner is restored, on every false result, even repeated
            // ones.
            engineBinding.stopEngine()
        }
    }
}
