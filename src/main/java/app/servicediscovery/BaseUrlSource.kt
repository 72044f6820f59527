package app.servicediscovery

fun interface BaseUrlSource {
    /**
     * Returns the base URL that service requests are built on.
     */
    fun getBaseUrl(): String
}
