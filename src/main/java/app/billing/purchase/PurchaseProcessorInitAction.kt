/*
 * Collects the repository's purchase flow and adds each purchase whose processor state is Expired
 * to the processor's purchases collection.
 */
package app.billing.purchase

import app.billing.verification.ProcessorState
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter

private suspend fun PurchaseProcessor.initAction() {
        purchaseRepository.getPurchaseFlow()
            .filter { purchase ->
                purchase.processorState == ProcessorState.Expired
            }
            .collect { purchase ->
                synchronized(purchases) {
                    // Locks on the collection itself, the same monitor other users of purchases
                    // must hold.
                    purchases += purchase
                }
            }
    }
