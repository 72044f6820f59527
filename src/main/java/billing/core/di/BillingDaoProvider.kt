package billing.core.di

import com.ixtenix.felis.billing.core.database.BillingDatabase
import app.billing.verification.PurchaseDao
import kj.c_2
import lj.a_2

/**
 * Every DAO comes from the database given by databaseProvider rather than a database of its own.
 */
class BillingDaoProvider(
    private val databaseProvider: a_2<BillingDatabase>
) : c_2<PurchaseDao> {
    override fun get(): PurchaseDao {
        val database = databaseProvider.get()

        with (DatabaseDefaults) {
        }

        return database.purchaseDao
    }
}
