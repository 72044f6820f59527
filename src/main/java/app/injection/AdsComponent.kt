/*
 * Abstract contract exposing an optional ad presenter, the ad inventory configuration, and a
 * setter for a full screen ads listener.
 */
package app.injection

import ads.inventory.AdInventory
import ads.inventory.FullScreenAdsBase
import presenter.AdPresenter

abstract class AdsComponent() {
    abstract val inventory: AdPresenter?

    abstract val adsConfig: AdInventory

    abstract fun setAdsListener(listener: FullScreenAdsBase)
}
