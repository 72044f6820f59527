package billing.core.di

import android.content.Context
import com.ixtenix.felis.billing.core.database.BillingDatabase
import kj.c_2
import lj.a_2
import u3.l_2

class BillingDatabaseProvider(
    private val contextProvider: a_2<Context>
) : c_2<BillingDatabase> {
    override fun get(): BillingDatabase {
        val context = contextProvider.get()

        with (DatabaseDefaults) {
        }

        // The database is stored in the file "felis_billing.db".
        return l_2.a(context, BillingDatabase::class.java, "felis_billing.db")
            .apply {
                l = false
                m = true
            }
            .b() as BillingDatabase
    }
}
