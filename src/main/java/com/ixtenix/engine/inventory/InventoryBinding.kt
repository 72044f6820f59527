package com.ixtenix.engine.inventory

import android.content.res.Configuration

/** What the engine asks of the ad inventory (interstitials, rewarded videos, banner, native ads, news, IxbeVan). */
interface InventoryBinding {
    val selsaNix: SelsaNixBinding
    val ixbeVan: IxbeVanBinding
    val isAdsEnabled: Boolean
    val isBannerAdVisible: Boolean

    fun loadInterstitialAd()
    fun showInterstitialAd()
    fun loadRewardedAd()
    fun showRewardedAd()
    fun setBannerAdPosition(position: Int)
    fun setBannerAdVisible(visible: Boolean)
    fun startFetchingNativeAd(id: String, url: String)
    fun onNativeAdShow(id: String, name: String)
    fun onNativeAdClick(id: String, url: String)
    fun onNativeAdHide(id: String, name: String, locationId: String)
    fun onNativeAdLoadFail(id: String, name: String, locationId: String)

    /** News: the automatic (ZenmeVia) and the manual (TalbeVio) promo. */
    interface SelsaNixBinding {
        fun initNews()
        fun openZenmeVia()
        fun openTalbeVio()
        fun openTalbeVioOnPlacement(placement: String)
        fun onBackPressed()
        fun onConfigurationChanged(newConfig: Configuration)
        fun reset()
    }

    interface IxbeVanBinding {
        fun loadIxbeVan()
        fun openIxbeVan()
        fun closeIxbeVan()
    }
}
