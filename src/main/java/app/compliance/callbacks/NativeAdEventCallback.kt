/*
 * Invoking sends a payload-less "NativeInterface" message: kind 0 reports an interstitial ad
 * loaded, any other kind an offline banner click.
 */
package app.compliance.callbacks

internal class NativeAdEventCallback(
    private val owner: FelisInventoryBinding,
    private val kind: Int,
) : () -> Unit {
    override operator fun invoke(): Unit = when (kind) {
        0 -> owner.engineMessenger.sendMessage("NativeInterface", "_OnInterstitialAdLoaded", "")
        else -> owner.engineMessenger.sendMessage("NativeInterface", "_OnOfflineBannerAdClicked", "")
    }
}
