/*
 * Converts Play billing product details into InAppProductDetails, taking each product's type from
 * the requested InAppProduct list by matching id. Subscriptions take their prices from the pricing
 * phases of their first offer, and other products take them from the one-time offer. Every amount
 * is converted from micros by dividing by one million. The object at the end forwards to the
 * extension function.
 */
package billing.mapping2

import com.android.billingclient.api.ProductDetails
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.api.InAppProduct.InAppProductType
import com.ixtenix.felis.billing.core.domain.InAppProductDetails

internal fun List<ProductDetails>?.toProductDetails(
    products: List<InAppProduct>
): List<InAppProductDetails> {
    // If the same id appears more than once, toMap keeps the type of the last entry.
    val productTypes = products.map {
        it.id to it.type
    }.toMap()
    // A null receiver yields an empty list. A detail whose id is missing from products throws, so
    // every returned item has a known type.
    return this?.map { details ->
        val productId = details.productId
        val type = productTypes[productId]
            ?: throw IllegalStateException("Can't find product type for '$productId'")
        val price: String
        val amount: Double
        var trialPrice: String? = null
        var trialAmount: Double? = null
        val currency: String
        if (type == InAppProductType.Subscription) {
            // Only the first offer is read, and a subscription with no offers throws.
            val offer = details.subscriptionOfferDetails?.firstOrNull()
                ?: throw IllegalStateException("Subscriptions offers are not available for: '$productId'")
            // The last pricing phase gives the regular price, the one before it a paid trial price
            val pricingPhases = offer.pricingPhases.pricingPhaseList
            if (pricingPhases.size > 1) {
                // This takes the phase just before the last one. For example, with phases [free
                // week, 0.99 first month, 9.99 monthly], the trial is 0.99 and the free week is
                // ignored.
                val trialPricingPhase = pricingPhases[pricingPhases.size - 2]
                // A zero-priced phase leaves trialPrice and trialAmount null.
                if (trialPricingPhase.priceAmountMicros > 0) {
                    trialPrice = trialPricingPhase.formattedPrice
                    // For example, 990000 micros becomes 0.99.
                    trialAmount = trialPricingPhase.priceAmountMicros / 1000000.0
                } // else this is free trial - do nothing
                val endlessPricingPhase = pricingPhases.last()
                price = endlessPricingPhase.formattedPrice
                amount = endlessPricingPhase.priceAmountMicros / 1000000.0
                currency = endlessPricingPhase.priceCurrencyCode
            } else {
                // With a single phase, that phase is the regular price and no trial is set.
                val pricingPhase = pricingPhases.first()
                price = pricingPhase.formattedPrice
                amount = pricingPhase.priceAmountMicros / 1000000.0
                currency = pricingPhase.priceCurrencyCode
            }
        } else {
            // A non-subscription product without one-time offer details fails here with
            // IllegalArgumentException.
            val oneTimeDetails = requireNotNull(details.oneTimePurchaseOfferDetails)
            price = oneTimeDetails.formattedPrice
            amount = oneTimeDetails.priceAmountMicros / 1000000.0
            currency = oneTimeDetails.priceCurrencyCode
        }
        InAppProductDetails(
            id = productId,
            type = type,
            formattedPrice = price,
            price = amount,
            formattedIntroductoryPrice = trialPrice,
            introductoryPrice = trialAmount,
            currencyId = currency
        )
    } ?: emptyList()
}

/** The mapping in the object form GoogleBilling calls it by. */
internal object ProductDetailsMapper {
    fun toProductDetails(details: List<ProductDetails>?, products: List<InAppProduct>): List<InAppProductDetails> =
        details.toProductDetails(products)
}
