/*
 * Reports a finished rewarded ad: marks the app state as rewarded-closed, sends the engine a
 * "success" close result carrying the provider id and showMessageOnly flag, then logs a rewarded
 * video view event to analytics.
 */
package app.compliance.callbacks

import performance.AppStateMetadataTracker
import com.ixtenix.engine.inventory.InventoryResult
import analytics.events.RewardedVideoViewEvent

internal class RewardedAdClosedHandler(
    private val owner: FelisInventoryBinding,
) : (String, Boolean) -> Unit {
    override operator fun invoke(providerId: String, showMessageOnly: Boolean) {
        owner.run {
            appStateTracker.onAppStateChanged(AppStateMetadataTracker.Event.REWARDED_CLOSED)
            engineMessenger.sendMessage(
                "NativeInterface",
                "_OnRewardedAdClosed",
                jsonParser.toJson(InventoryResult::class.java, InventoryResult("success", providerId, showMessageOnly)),
            )
            analytics.logExternalEvent(RewardedVideoViewEvent())
        }
    }
}
