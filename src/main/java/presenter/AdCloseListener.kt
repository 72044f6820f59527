/*
 * All four callbacks have empty default bodies, so an implementer overrides only the events it
 * handles.
 */
package presenter

import com.ixtenix.inventory.api.core.AdUnits

/** What the mediation SDK reports about an ad it shows; a listener overrides what it needs. */
interface AdCloseListener {
    fun onShown(adUnits: AdUnits?, adProviderId: String, data: Map<String, Any>) {}

    fun onShowFailed(adProviderId: String) {}

    fun onDismissed(adProviderId: String, rewarded: Boolean) {}

    fun onClicked() {}
}
