/*
 * The ids are lowercase with hyphens, so HOT_SPLASH is reported as hot-splash rather than by its
 * constant name.
 */
package ads

/** Kind of ad a unit serves (see AdUnits); id names it in reports. */
enum class AdType(val id: String) {
    BANNER("banner"),
    INTERSTITIAL("interstitial"),
    REWARDED("rewarded"),
    NATIVE("native"),
    SPLASH("splash"),
    HOT_SPLASH("hot-splash"),
    AUTO_NEWS("auto-news"),
    MANUAL_NEWS("manual-news"),
    DREAM_BUBBLE("dream-bubble"),
    MREC("mrec"),
}
