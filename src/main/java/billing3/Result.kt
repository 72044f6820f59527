/*
 * Billing operation status: Error holds a throwable and an optional message, while Idle and Empty
 * are message-less singletons.
 */
package billing3

sealed class Result(val message: String? = null) {

    class Error(val exception: Throwable, message: String? = null) : Result(message) {
        override fun toString(): String {
            return "Error(${exception.message})"
        }
    }

    object Idle : Result()
    object Empty : Result()
}
