/*
 * Declares a Retrofit endpoint that posts a raw request body with caller-supplied query parameters
 * and returns a parsed VerificationResponse.
 */
package app.billing2

import com.ixtenix.felis.billing.core.verification.VerificationResponse
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface ReceiptVerificationApi {

    @POST("/rest/receipts/v2/users")
    suspend fun verifyReceipt(@Body body: RequestBody, @QueryMap params: Map<String, String>): VerificationResponse
}
