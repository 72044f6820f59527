/*
 * Produces interstitial cross-promotion adapters by wrapping the activity and engine binding given
 * at construction in an EngineAdapter.
 */
package ads.engine

import adapter.AdapterProxy
import ads.AdType
import app.dispatch.HostActivity
import com.ixtenix.engine.EngineBinding

class InterstitialCrosspromoFactory(
    private val fragmentActivity: HostActivity,
    private val engineBinding: EngineBinding
) {

    init {
        val adType = AdType.INTERSTITIAL
    }

    fun create(placements: Map<AdType, List<String>>, payload: Map<String, Any?>, test: Boolean): AdapterProxy {
        // Each call builds a new adapter from the same activity and binding.
        return EngineAdapter(fragmentActivity, engineBinding)
    }
}
