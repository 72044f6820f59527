/*
 * Builds a new permissions binding on each get. It combines the engine messenger, the JSON
 * serializer, and a permission requester tied to the host activity's lifecycle owner.
 */
package app.di.activity

import app.dispatch.HostActivity
import app.permissions.PermissionRequesterHolder
import app.permissions4.PermissionsBindingImpl
import com.ixtenix.engine.permissions.PermissionsBinding
import dagger.internal.Factory
import javax.inject.Provider
import lifecycle.LifecycleOwnerHelper
import messaging.EngineMessenger
import networking.JsonSerializer

class PermissionBindingFactory(
  @JvmField val activityProvider: Provider<HostActivity>,
  @JvmField val engineMessengerProvider: Provider<EngineMessenger>,
  @JvmField val jsonParserProvider: Provider<JsonSerializer>
) : Factory<PermissionsBinding> {
  override fun get(): PermissionsBinding {
    val activity = activityProvider.get()
    val engineMessenger = engineMessengerProvider.get()
    val jsonParser = jsonParserProvider.get()
    val lifecycle = LifecycleOwnerHelper.get(activity)
    // The requester is requested from PermissionRequesterHolder under the name
    // "PermissionBinding", together with the lifecycle owner that LifecycleOwnerHelper returned
    // for the activity.
    val requester = PermissionRequesterHolder.componentLazy("PermissionBinding", lifecycle)
    return PermissionsBindingImpl(engineMessenger, requester, jsonParser)
  }
}
