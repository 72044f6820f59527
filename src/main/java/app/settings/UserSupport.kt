/*
 * Support settings: two non-null URLs and a pending-message flag.
 */
package app.settings

data class UserSupport(
    val url: String,
    val contactFormUrl: String,
    val isNewMessagePending: Boolean
)
