package felis.billing.purchase

/** The purchase history record under the name the store wrappers and the history repository use. */
typealias PurchaseHistoryRecord2 = PurchaseHistoryRecord
