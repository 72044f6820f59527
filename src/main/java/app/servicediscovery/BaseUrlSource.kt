package app.servicediscovery

fun interface BaseUrlSource {
    /**
     * Returns the base URL that service requests are built on.
     */
    fun getBaseUrl(): String

    /**
     * Hash of the hosts passed over before the current base URL was reached, empty when none were.
     */
    fun getBlockedHash(): String = ""
}
