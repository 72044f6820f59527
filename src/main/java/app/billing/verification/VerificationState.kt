package app.billing.verification

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Reflects the verification state of a purchase.
 */
@JsonClass(generateAdapter = false)
enum class VerificationState {

    /**
     * The purchase has never been verified.
     */
    @Json(name = "u")
    Unverified,

    /**
     * The purchase has been verified successfully.
     */
    @Json(name = "v")
    Verified,

    /**
     * The user has been notified of status for the purchase.
     */
    @Json(name = "cN")
    ConsumerNotified,
}
