package com.ixtenix.felis.billing.core.database

import app.billing.verification.PurchaseDao
import u3.m_2

/**
 * Exposes the purchase table's DAO; the concrete database class supplies the implementation.
 */
public abstract class BillingDatabase : m_2() {

    public abstract fun getPurchaseDao(): PurchaseDao

    public companion object Companion
}
