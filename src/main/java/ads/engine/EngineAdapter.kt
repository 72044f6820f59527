/*
 * Adapts an engine binding to AdapterProxy; the host activity is taken but not kept.
 */
package ads.engine

import adapter.AdapterProxy
import app.dispatch.HostActivity
import com.ixtenix.engine.EngineBinding

class EngineAdapter(
    fragmentActivity: HostActivity,
    private val engineBinding: EngineBinding
) : AdapterProxy
