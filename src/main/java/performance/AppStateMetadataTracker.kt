/*
 * Implementers supply only onAppStateChanged; track is a default method that forwards to it.
 */
package performance

/**
 * Keeps the app's current and previous state in the error reports' metadata.
 */
interface AppStateMetadataTracker {
    fun onAppStateChanged(state: Event)

    fun track(state: Event) = onAppStateChanged(state)

    /**
     * A show value is appended to the paused value while that ad is on screen.
     */
    enum class Event(val value: String) {
        // Each constant carries a string in value that differs from its name; for example
        // REWARDED_SHOW carries "Rewarded".
        APP_LOADING("appLoading"),
        APP_RESUMED("appResumed"),
        APP_PAUSED("appPaused"),
        INTERSTITIAL_SHOW("Interstitial"),
        INTERSTITIAL_CLOSED("InterstitialClosed"),
        REWARDED_SHOW("Rewarded"),
        REWARDED_CLOSED("RewardedClosed"),
    }
}
