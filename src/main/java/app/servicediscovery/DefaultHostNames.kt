/*
 * Fallback host lists; the backend.url system property replaces the first entry of both the
 * default and the China list.
 */
package app.servicediscovery

object DefaultHostNames {
    val DEFAULT_HOST_NAMES = listOf(
        System.getProperty("backend.url", "https://apps.example"),
        "https://apps2.example"
    )

    val CHINA_HOST_NAMES = listOf(
        System.getProperty("backend.url", "https://apps2.cn.example")
    )

    val DEFAULT_AAS_HOST_NAMES = listOf(
        "https://aas-gapi.cn.example"
    )
}
