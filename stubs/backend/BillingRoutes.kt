// Part of the backend stand-in (see Backend.kt): the paths the app's billing code calls.
// Receipt verification answers "not verified" (unpaid) for every purchase token, unless a test's own
// call has marked that token as paid with markPaid; an unsigned request is refused.
package backend

import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

object BillingRoutes {

    /** Purchase tokens a test has declared paid, with the price and currency to report. */
    private val paid = ConcurrentHashMap<String, Pair<Double, String>>()

    fun markPaid(purchaseToken: String, price: Double, currency: String) {
        paid[purchaseToken] = price to currency
    }

    /** Whether a test has declared the token paid (the store stand-in confirms only such a purchase). */
    fun isPaid(purchaseToken: String) = paid.containsKey(purchaseToken)

    fun register() {
        Backend.route("POST", "/rest/receipts/v2/users") { request ->
            if (request.query["s"].isNullOrEmpty() || request.query["t"].isNullOrEmpty()) {
                return@route Backend.Response(401, "{\"error\":\"unsigned request\"}")
            }
            val body = JSONObject(request.text)
            val token = body.optString("id")
            val receipt = paid[token]
            val answer = JSONObject().put("responseCode", if (receipt != null) 200 else 403)
            if (receipt != null) {
                answer.put(
                    "rVD",
                    JSONObject()
                        .put("pI", JSONObject().put("mSIRA", receipt.first).put("mSIAAs", receipt.first))
                        .put("r", JSONObject().put("price", receipt.first).put("currency", receipt.second)),
                )
            }
            Backend.Response(200, answer.toString())
        }
    }
}
