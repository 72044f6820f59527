/*
 * ObstructionServices puts the obstruction sources into one ordered chain. ServiceLocator keeps a
 * single instance of it for the whole process, built on first use from the config and environment
 * info of felis.services.ServiceLocator.
 */
package obstructions

import android.app.Activity
import app.info.EnvironmentInfo
import com.ixtenix.felis.core.config.Config
import notch.ChainObstructionsProvider
import notch.ConfigObstructionsProvider
import notch.CutoutObstructionsProvider
import notch.DeviceObstructionsProvider
import notch.NotchProvider

/**
 * The sources of display obstructions, built once from the app's config and environment.
 */
internal class ObstructionServices(val config: Config, environmentInfo: EnvironmentInfo) {
    /**
     * This is kept as its own field as well as inside the chain, so callers can reach the cutout
     * source directly; the chain holds this same instance.
     */
    val cutoutObstructionsProvider = CutoutObstructionsProvider(environmentInfo)

    // Config areas that override the platform come first, the config's other areas last.
    val obstructionsLoader: ObstructionsLoader = ChainObstructionsProvider(
        listOf(
            ConfigObstructionsProvider(config, includeHidden = true),
            cutoutObstructionsProvider,
            NotchProvider(environmentInfo),
            DeviceObstructionsProvider(environmentInfo),
            ConfigObstructionsProvider(config, includeHidden = false),
        )
    )
}

internal object ServiceLocator {
    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls still build only one
     * ObstructionServices.
     */
    private val services by lazy {
        ObstructionServices(felis.services.ServiceLocator.config, felis.services.ServiceLocator.environmentInfo)
    }

    /**
     * The activity is not read, so every activity gets the same instance.
     */
    fun from(activity: Activity): ObstructionServices = services
}
