/*
 * Converts purchase fields between their raw forms and domain types. Verification data goes to and
 * from JSON through a serializer that is resolved lazily. The two state enums go to and from their
 * ordinals, so reordering either enum changes which state any saved integer means.
 */
package app.billing.verification

import billing.core.di.BillingComponent
import billing.core.di.BillingComponentImpl
import com.ixtenix.felis.billing.core.domain.PurchaseVerificationDataImpl
import networking.JsonSerializer

class PurchaseVerificationMapper {
    lateinit var jsonParser: dagger.Lazy<JsonSerializer>

    init {
        // DoubleCheck.lazy creates the serializer on the first get() and reuses it afterwards; the
        // cast throws if the component is some other implementation.
        jsonParser = dagger.internal.DoubleCheck.lazy((BillingComponent.instance as BillingComponentImpl).configProvider)
    }

    /**
     * A null input returns null without creating the serializer.
     */
    fun parseVerificationData(purchaseData: String?): PurchaseVerificationDataImpl? = purchaseData?.let { data ->
        jsonParser.get().fromJson(PurchaseVerificationDataImpl::class.java, data)
    }

    /**
     * For example, 2 gives BuyCompleted, while -1 or 5 fails the check with an
     * IllegalStateException.
     */
    fun toProcessorState(processData: Int): ProcessorState = ProcessorState.values().also {
        check(processData in it.indices) { "Invalid ordinal value: '$processData'" }
    }.get(processData)

    fun toVerificationState(processData: Int): VerificationState = VerificationState.values().also {
        check(processData in it.indices) { "Unknown ordinal value: '$processData'" }
    }.get(processData)

    fun serializeVerificationData(verificationData: PurchaseVerificationDataImpl?): String? {
        // A null value skips serialization and returns null.
        return verificationData?.let {
            jsonParser.get().toJson(PurchaseVerificationDataImpl::class.java, it)
        }
    }

    fun verificationStateToInt(verificationState: VerificationState): Int = verificationState.ordinal

    fun processorStateToInt(processorState: ProcessorState): Int = processorState.ordinal
}
