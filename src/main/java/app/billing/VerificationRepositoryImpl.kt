/*
 * Verifies a store purchase against a remote receipt API. The purchase data is turned into a JSON
 * body, and two optional raw JSON strings are merged into it. The body is posted with signature
 * query parameters inside a coroutine on the injected scope. The outcome is reported to the
 * caller's listener as verification data: a verified flag plus a price taken from product details
 * or, failing that, from the returned receipt.
 */
package app.billing

import app.billing.purchase.BillingLog
import app.billing.purchase.ResultCallback2
import app.billing2.ProductPurchaseData
import app.billing2.ReceiptVerificationApi
import app.info.EnvironmentInfo
import app.provider2.LoggerHolder
import app.signature.SignatureType
import app.support.toStringValues
import com.ixtenix.felis.billing.api.Purchase
import com.ixtenix.felis.billing.core.domain.PurchasePriceImpl
import com.ixtenix.felis.billing.core.domain.PurchaseVerificationDataImpl
import com.ixtenix.felis.billing.core.verification.VerificationBody
import com.ixtenix.felis.billing.core.verification.VerificationResponse
import com.ixtenix.felis.core.networking.CommonQueryParamsProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import networking.JsonSerializer
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class VerificationRepositoryImpl(
    private val jsonParser: JsonSerializer,
    private val api: ReceiptVerificationApi,
    private val commonQueryParamsProvider: CommonQueryParamsProvider,
    private val environmentInfo: EnvironmentInfo,
    private val scope: CoroutineScope
) : PurchaseVerifier {

    private fun createRequestBody(
        data: ProductPurchaseData
    ): RequestBody {
        // Introductory values take precedence over the regular ones. For example, an introductory
        // price of 0.99 and a price of 4.99 send "0.99".
        val body = VerificationBody(
            appId = environmentInfo.appId,
            promotionalPurchase = data.paymentInfo.isPromotional,
            timestamp = System.currentTimeMillis(),
            purchaseToken = data.paymentInfo.token,
            productId = data.paymentInfo.productId,
            subscriptionId = data.developerPayload,
            price = data.productDetails.introductoryPrice?.toString()
                ?: data.productDetails.price?.toString(),
            formattedPrice = data.productDetails.formattedIntroductoryPrice
                ?: data.productDetails.formattedPrice,
            currency = data.productDetails.currencyId,
            marketplaceCountryCode = data.purchaseToken,
            purchaseState = data.orderId,
            restoredFromHistory = data.paymentInfo.restoredFromHistory
        )

        // The typed body is serialized and then reparsed into a JSONObject so that extra untyped
        // keys can be attached.
        val jsonObject = JSONObject(jsonParser.toJson(VerificationBody::class.java, body)) // base body

        // If present, this string is embedded as a nested object under "d". Malformed JSON only
        // logs a warning, and the request still goes out without that key.
        data.productId?.let { productStr ->
            runCatching {
                jsonObject.put("d", JSONObject(productStr))
            }.exceptionOrNull()?.let {
                LoggerHolder.loggerInstance.warn(BillingLog.billingMarker, "Failed to parse product defining JSON")
            }
        }
        // The same rule applies here, with the nested object stored under "stD".
        data.signature?.let { stDString ->
            runCatching {
                jsonObject.put("stD", JSONObject(stDString))
            }.exceptionOrNull()?.let {
                LoggerHolder.loggerInstance.warn(BillingLog.billingMarker, "Failed to parse stD JSON")
            }
        }

        return jsonObject.toString()
            .toRequestBody("application/json".toMediaType())
    }

    private fun getPurchasePrice(
        data: ProductPurchaseData,
        result: VerificationResponse
    ): PurchasePriceImpl? {
        // Local product details are used only when both a price and a currency are present.
        val price = data.productDetails.run { introductoryPrice ?: price }
        val currency = data.productDetails.currencyId

        return if (price != null && currency != null) {
            PurchasePriceImpl(
                price = price,
                currencyId = currency
            )
        } else {
            // Fallback: the receipt must supply both price and currency, otherwise the result is
            // null.
            result.verificationData?.receipt?.let { receipt ->
                PurchasePriceImpl(
                    price = receipt.price ?: return@let null,
                    currencyId = receipt.currency ?: return@let null
                )
            }
        }
    }

    override fun verifyPurchase(
        request: ProductPurchaseData,
        listener: ResultCallback2<Purchase.PurchaseVerificationData>
    ) {
        // This returns immediately; the listener is invoked later from the scope's coroutine.
        scope.launch {
            val queryParams = commonQueryParamsProvider.generateSignatureParams(
                signatureType = SignatureType.Iap
            ).toStringValues()
            // Building the body sits inside runCatching together with the network call.
            // Serialization errors therefore reach onError just like request failures.
            val result = runCatching {
                val body = createRequestBody(request)
                api.verifyReceipt(
                    body,
                    queryParams
                )
            }

            // A response that does not throw always counts as success here. The verified flag is
            // true only for code 200, so a 403 yields onSuccess with false, not onError.
            result.onSuccess { response ->
                listener.onSuccess(
                    PurchaseVerificationDataImpl(
                        response.responseCode == 200,
                        getPurchasePrice(request, response)
                    )
                )
            }
            // A Result is either success or failure, so exactly one listener callback fires per
            // guarded attempt.
            result.exceptionOrNull()?.let {
                listener.onError(it)
            }
        }
    }
}
