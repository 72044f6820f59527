/*
 * Merges the purchase history kept in preferences with the history held by the Billing SDK into
 * one list. Preference entries are read while holding the repository mutex, then mapped to records
 * and placed first. Billing SDK records are fetched outside the lock and appended after them.
 */
package com.ixtenix.felis.billing.core.repository

import felis.billing.purchase.PurchaseHistoryRecord
import kotlinx.coroutines.sync.withLock
import app.provider2.LoggerHolder
import billing.mapping.toInAppPurchase
import java.util.Objects

class GetPurchaseHistoryRecordsCoroutine(
    private val repository: HistoryRepository
) {

    suspend operator fun invoke(): List<PurchaseHistoryRecord> {
        val out = mutableListOf<PurchaseHistoryRecord>()

        // The lock covers only the preferences read, so the Billing SDK fetch below runs unlocked.
        val prefsEntries = repository.mutex.withLock {
            repository.getHistoryFromPrefs()
        }
        if (prefsEntries.isNotEmpty()) {
            // Log output is compiled out; only the logger lookups remain
            Objects.requireNonNull(LoggerHolder.getLogger())
            out += prefsEntries.map { entry ->
                PurchaseHistoryRecord(entry.product, entry.purchase.toInAppPurchase(true)).also {
                    val logger = LoggerHolder.getLogger()
                    it.toString()
                    Objects.requireNonNull(logger)
                }
            }
        }

        // Add the purchases the Billing SDK holds that are absent in Prefs
        Objects.requireNonNull(LoggerHolder.getLogger())
        val purchasesFromBillingSdk = repository.getHistoryFromBillingSdk()

        // An SDK record is kept unless a preference record has the same product id and transaction
        // id. For example, prefs (A,t1) plus SDK (A,t1),(A,t2) appends only (A,t2). SDK duplicates
        // of each other are not collapsed, since `out` is not updated during filtering.
        val absentRecords = purchasesFromBillingSdk.filter { record ->
            out.none {
                it.product.id == record.product.id && it.purchase.transactionId == record.purchase.transactionId
            }
        }
        if (absentRecords.isEmpty()) {
            Objects.requireNonNull(LoggerHolder.getLogger())
        } else {
            absentRecords.forEach {
                val logger = LoggerHolder.getLogger()
                Objects.toString(it)
                Objects.requireNonNull(logger)
            }
        }
        out += absentRecords
        return out
    }
}
