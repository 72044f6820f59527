package messaging

import androidx.lifecycle.LiveData
import com.ixtenix.felis.core.config.Config

/**
 * The config document has no switch for the engine: it is enabled once the config is loaded.
 */
fun Config.observeEngineFeatureEnabled(): LiveData<Boolean> = withConfig { true }
