/*
 * Builds VerificationRepositoryImpl by hand against Backend, outside the app's start. Retrofit
 * with Moshi points ReceiptVerificationApi at Backend.url, a dynamic proxy supplies
 * EnvironmentInfo, and the params provider adds only a signature s and timestamp t. verify wraps
 * the callback-based verifyPurchase in a suspending call. A token Backend has not been told about
 * comes back not valid. After markPaid, the same call returns valid with the declared price, and
 * the last receipts request carries the token as its id.
 */
package billing

import app.activity.ContinuationResultCallback
import app.billing.VerificationRepositoryImpl
import app.billing2.ProductPurchaseData
import app.billing2.ReceiptVerificationApi
import app.info.EnvironmentInfo
import app.signature.DefaultSigner
import app.signature.SignatureType
import backend.Backend
import backend.BillingRoutes
import com.ixtenix.felis.billing.api.InAppProduct.InAppProductType
import com.ixtenix.felis.billing.api.Purchase
import com.ixtenix.felis.billing.core.domain.InAppProductDetails
import com.ixtenix.felis.core.networking.CommonQueryParamsProvider
import com.squareup.moshi.Moshi
import felis.billing.purchase.InAppPurchase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import networking.MoshiSerializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import start.StartRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.lang.reflect.Proxy

/** J19: a receipt posted (signed) to the backend stand-in is unpaid unless the test's own call declares it paid. */
@RunWith(StartRunner::class)
class ReceiptVerificationTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            Backend.start()
        }
    }

    @Test
    fun receiptIsUnverifiedUnlessTheBackendKnowsItAsPaid() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        val moshi = Moshi.Builder().build()
        // Retrofit requires a base URL that ends in "/", hence the appended slash.
        val api = Retrofit.Builder().baseUrl(Backend.url + "/").addConverterFactory(MoshiConverterFactory.create(moshi)).build()
            .create(ReceiptVerificationApi::class.java)
        // The proxy answers getAppId with the package name and every other member with null; Proxy
        // turns a null answer for a primitive return type into a NullPointerException.
        val environment = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(EnvironmentInfo::class.java)) { _, method, _ ->
            if (method.name == "getAppId") app.packageName else null
        } as EnvironmentInfo
        val params = object : CommonQueryParamsProvider {
            // No common query parameters are added, for either a plain or a signed request.
            override fun buildQueryParams(signatureType: SignatureType?, data: String): Map<String, Any> = emptyMap()
            override suspend fun generateParams(signatureType: SignatureType?): Map<String, Any> = emptyMap()
            // Signs for the fixed uid "uid-1" at the given timestamp; the map's keys become the s
            // and t query parameters.
            override suspend fun generateSignatureParams(signatureType: SignatureType, timestamp: Long): Map<String, Any> =
                mapOf("s" to DefaultSigner(app).sign(signatureType, "uid-1", timestamp), "t" to timestamp)
        }
        val verifier = VerificationRepositoryImpl(MoshiSerializer { moshi }, api, params, environment, CoroutineScope(Dispatchers.IO))
        val coins = InAppProductDetails("coins", InAppProductType.Consumable, "0,99 €", 0.99, null, null, "EUR")
        // The callback resumes the continuation with the verification result, so each verify call
        // suspends until the backend has answered.
        suspend fun verify(token: String) = suspendCancellableCoroutine { continuation ->
            verifier.verifyPurchase(
                ProductPurchaseData(coins, InAppPurchase("coins", "GPA.$token", token, Purchase.State.Purchased), null),
                ContinuationResultCallback(continuation),
            )
        }

        // This token was never marked paid, so the backend reports it invalid.
        assertFalse(verify("tok-unpaid").isValid)

        // Paid status is keyed by token and must be declared before the receipt is sent.
        BillingRoutes.markPaid("tok-paid", 0.99, "EUR")
        val paid = verify("tok-paid")
        assertTrue(paid.isValid)
        // The price comes back as declared in markPaid; the delta of 0.0 requires the exact value.
        assertEquals(0.99, paid.purchasePrice!!.price, 0.0)
        // last picks this call's request, since Backend's request list grows over the whole class.
        val request = Backend.requests.last { it.path == "/rest/receipts/v2/users" }
        assertEquals("tok-paid", org.json.JSONObject(request.text).getString("id"))
    }
}
