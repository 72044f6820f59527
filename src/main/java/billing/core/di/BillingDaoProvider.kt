/*
 * Dagger factory that resolves the BillingDatabase from its provider on each get() call and
 * returns that database's purchase DAO.
 */
package billing.core.di

import com.ixtenix.felis.billing.core.database.BillingDatabase
import app.billing.verification.PurchaseDao
import dagger.internal.Factory
import javax.inject.Provider

class BillingDaoProvider(
    private val databaseProvider: Provider<BillingDatabase>
) : Factory<PurchaseDao> {
    override fun get(): PurchaseDao {
        val database = databaseProvider.get()

        with (DatabaseDefaults) {
        }

        return database.getPurchaseDao()
    }
}
