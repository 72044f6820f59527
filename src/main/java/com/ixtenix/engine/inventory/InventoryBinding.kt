/*
 * Gives the engine the whole ad surface through one object: load and show calls for interstitial
 * and rewarded ads, banner position and visibility, and native ad fetches and their click, show,
 * hide and load-fail reports, each keyed by id. The two nested bindings are reached through the
 * selsaNix and ixbeVan properties, so a single InventoryBinding carries every part. MainActivity
 * returns it as adManager and passes configuration changes on to selsaNix. isAdsEnabled and
 * isBannerAdVisible are read-only here, so banner visibility changes go through
 * setBannerAdVisible.
 */
package com.ixtenix.engine.inventory

import android.content.res.Configuration

/**
 * The engine's ad manager: interstitial, rewarded and banner ads, native ad events, and the cross-promo news and
 * dream bubble bindings.
 */
interface InventoryBinding {
    val selsaNix: SelsaNixBinding
    val ixbeVan: IxbeVanBinding
    val isAdsEnabled: Boolean
    val isBannerAdVisible: Boolean

    fun loadInterstitialAd()
    fun loadRewardedAd()
    fun showInterstitialAd()
    fun showRewardedAd()
    fun onNativeAdClick(id: String, url: String)
    fun onNativeAdHide(id: String, name: String, locationId: String)
    fun onNativeAdLoadFail(id: String, name: String, locationId: String)
    fun onNativeAdShow(id: String, name: String)
    fun setBannerAdPosition(position: Int)
    fun setBannerAdVisible(visible: Boolean)
    fun startFetchingNativeAd(id: String, url: String)

    /** The engine's cross-promo news: auto news (ZenmeVia) and manual news (TalbeVio). */
    interface SelsaNixBinding {
        /**
         * The legacy news manager implements this interface without overriding reset, so the operation has a body
         * here: a binding with nothing of its own to reset keeps it; the news binding hands it on to the manager.
         */
        fun reset() {}
        fun initNews()
        fun onBackPressed()
        // MainActivity calls this on every configuration change once its inventoryBinding field is
        // set.
        fun onConfigurationChanged(newConfig: Configuration)
        fun openZenmeVia()
        fun openTalbeVio()
        fun openTalbeVioOnPlacement(placement: String)
    }

    /** The engine's dream bubble ad. */
    interface IxbeVanBinding {
        fun loadIxbeVan()
        fun openIxbeVan()
        fun closeIxbeVan()
    }
}
