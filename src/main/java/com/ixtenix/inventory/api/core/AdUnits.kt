/*
 * Lists the fixed ad placements, each pairing a hyphenated id, an ads.AdType category and an
 * underscored system name; the empty companion object lets extension members be declared on
 * AdUnits.Companion.
 */
package com.ixtenix.inventory.api.core

import androidx.annotation.Keep

@Keep
enum class AdUnits(val id: String,
                   val type: ads.AdType,
                   val systemName: String) {

    DEFAULT_BANNER("default-banner", ads.AdType.BANNER, "default_banner"),
    DEFAULT_INTERSTITIAL("default-interstitial", ads.AdType.INTERSTITIAL, "default_interstitial"),
    DEFAULT_REWARDED("default-video", ads.AdType.REWARDED, "default_video"),
    DEFAULT_NATIVE("default-ixbenia", ads.AdType.NATIVE, "default_ixbenia"),
    /**
     * The system name is not always the id with underscores: "default-splash" maps to
     * "default_splashscreen", so neither can be derived from the other.
     */
    DEFAULT_SPLASH("default-splash", ads.AdType.SPLASH, "default_splashscreen"),
    HOT_SPLASH("hot-splash", ads.AdType.HOT_SPLASH, "hot_splashscreen"),
    DEFAULT_AUTO_NEWS("default-zenmevia", ads.AdType.AUTO_NEWS, "default_zenmevia"),
    DEFAULT_MANUAL_NEWS("default-talbevio", ads.AdType.MANUAL_NEWS, "default_talbevio"),
    DEFAULT_DREAM_BUBBLE("default-ixbevan", ads.AdType.DREAM_BUBBLE, "default_ixbevan"),

		/**
		 * Several entries share AdType.BANNER, so the type alone does not identify an entry.
		 */
		ADJUSTABLE_BANNER("adjustable-banner", ads.AdType.BANNER, "adjustable_banner"),
		TTFTV_BANNER("ttftv-banner", ads.AdType.BANNER, "ttftv_banner"),
		TTFTV_INLINE_BANNER("ttftv-inline-banner", ads.AdType.BANNER, "ttftv_inline_banner"),
		TTFTV_INTERSTITIAL("ttftv-interstitial", ads.AdType.INTERSTITIAL, "ttftv_interstitial"),
		TTFTV_MREC("ttftv-mrec", ads.AdType.MREC, "ttftv_mrec");

    companion object
}
