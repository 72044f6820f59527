/*
 * Dispatches one of six callback bodies on kind, casting the captured value and the argument to
 * the types that branch needs, so a wrong type fails with ClassCastException. Most branches return
 * Unit, while kind 2 returns whatever MainActivity.handleIntResult gives back.
 */
package app.runtime

import app.permissions.PermissionState
import app.session.SessionListener
import ads.inventory.AdEventType
import ads.inventory.FullScreenAdsBase
import com.ixtenix.engine.ixbenia.IxbeNiaBindingImpl
import com.ixtenix.felis.MainActivity
import com.ixtenix.felis.core.config.domain.Ads
import com.ixtenix.felis.permissions.PermissionRequester
import java.util.Objects
import logging.EngineLogger

/** Callback bodies selected by [kind], each working on the [captured] value. */
class ActionHandler(val captured: Any?, val kind: Int) : Function1<Any?, Any?> {
    override operator fun invoke(arg: Any?): Any? = when (kind) {
        0 -> {
            val changedPreferences = captured as List<*>
            val sessionListener = arg as SessionListener
            sessionListener.onPreferencesChanged(changedPreferences)
            Unit
        }
        1 -> {
            val ixbeNiaBinding = captured as IxbeNiaBindingImpl
            val str = arg as String
            val logger = EngineLogger.logger
            val m = ixbeNiaBinding.marker
            Objects.requireNonNull(logger)
            Unit
        }
        2 -> MainActivity.handleIntResult(captured as MainActivity, arg as Int?)
        3 -> {
            val fullScreenAdsBase = captured as FullScreenAdsBase
            val ads = arg as Ads
            // The field holds the new config before startLoading runs, so the load begins with
            // this config in place.
            fullScreenAdsBase.ads = ads
            fullScreenAdsBase.startLoading(AdEventType.OnConfigurationAvailable)
            Unit
        }
        4 -> {
            val permissionRequest = captured as PermissionRequester.PermissionRequest
            val resultCallback = arg as PermissionRequester.ResultCallback
            // No request is made here: the callback at once gets a result for the captured
            // permission, with state AVAILABLE_TO_REQUEST and the flag true.
            resultCallback.onResult(
                PermissionRequester.PermissionRequestResult(permissionRequest.permission, PermissionState.AVAILABLE_TO_REQUEST, true),
            )
            Unit
        }
        else -> {
            // Any kind other than 0 to 4 lands here and passes the String argument to the captured
            // listener.
            val onCheckListener = captured as Function1<String, Unit>
            onCheckListener.invoke(arg as String)
            Unit
        }
    }
}
