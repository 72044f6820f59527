/*
 * Supplies the SKU list held by AdInventoryHolder.PURCHASES as its permission list, waiting for it
 * to load. A missing entry gives an empty list, and load does nothing.
 */
package billing.products

import ads.inventory.AdInventoryHolder
import ads.inventory.LazyProvider
import app.dispatch.HostActivity
import app.permissions.external.ExternalPermissionsLoader

class ProductListProvider : ExternalPermissionsLoader<Unit> {

    override fun getPermissions(activity: HostActivity): List<String> {
        return AdInventoryHolder.PURCHASES
            .get(activity, LazyProvider(activity, 0))
            .await()
            ?.skuList
            .orEmpty()
    }

    override fun load(arg: Unit) = Unit
}
