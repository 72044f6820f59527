/*
 * Dagger factory that builds the Room billing database stored in felis_billing.db. Each get() call
 * runs the builder again.
 */
package billing.core.di

import android.content.Context
import com.ixtenix.felis.billing.core.database.BillingDatabase
import dagger.internal.Factory
import javax.inject.Provider
import androidx.room.Room

class BillingDatabaseProvider(
    private val contextProvider: Provider<Context>
) : Factory<BillingDatabase> {
    override fun get(): BillingDatabase {
        val context = contextProvider.get()

        with (DatabaseDefaults) {
        }

        // With the destructive fallback, a schema change that has no migration drops and recreates
        // the tables, so stored billing rows are lost.
        return Room.databaseBuilder(context, BillingDatabase::class.java, "felis_billing.db")
            .fallbackToDestructiveMigration()
            .build()
    }
}
