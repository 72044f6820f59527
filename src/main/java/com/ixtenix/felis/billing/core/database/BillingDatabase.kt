/*
 * Room database type whose only DAO is PurchaseDao; BillingDatabase_Impl supplies the concrete
 * schema handling.
 */
package com.ixtenix.felis.billing.core.database

import app.billing.verification.PurchaseDao
import androidx.room.RoomDatabase

public abstract class BillingDatabase : RoomDatabase() {

    public abstract fun getPurchaseDao(): PurchaseDao

    public companion object Companion
}
