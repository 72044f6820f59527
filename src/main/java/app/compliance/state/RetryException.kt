package app.compliance.state

/** Why RetryUtils.retryWithBackoff gave up. */
enum class RetryFailureReason { MAX_RETRIES, ERROR_STATUS_CODE }

/** Thrown by RetryUtils.retryWithBackoff when it gives up; [status] tells why. */
class RetryException(
    message: String,
    val status: RetryFailureReason,
    cause: Throwable? = null
) : Exception(message, cause)
