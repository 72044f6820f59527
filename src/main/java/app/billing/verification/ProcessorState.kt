/*
 * Purchase processing stages that Moshi reads and writes under short JSON names; declaration order
 * sets each stage's ordinal.
 */
package app.billing.verification

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
enum class ProcessorState {
    @Json(name = "e") Expired,
    @Json(name = "bP") BuyPending,
    @Json(name = "bC") BuyCompleted,
    @Json(name = "cBC") ConfirmedByConsumer,
    @Json(name = "cOS") ConfirmedOnStore,
}
