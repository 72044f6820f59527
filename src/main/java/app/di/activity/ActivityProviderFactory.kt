/*
 * Looks up the host activity's ad inventory with AdInventoryHolder.inventoryFor on each get. If
 * that returns null, get throws NullPointerException with a fixed message.
 */
package app.di.activity

import ads.inventory.AdInventory
import ads.inventory.AdInventoryHolder.inventoryFor
import app.dispatch.HostActivity
import dagger.internal.Factory
import java.util.Objects
import javax.inject.Provider

class ActivityProviderFactory(
  @JvmField val activityProvider: Provider<HostActivity>
) : Factory<AdInventory> {
  override fun get(): AdInventory {
    val activity = activityProvider.get()
    val result = inventoryFor(activity)
    return Objects.requireNonNull(result, "Cannot return null from a non-@Nullable @Provides method")
  }
}
