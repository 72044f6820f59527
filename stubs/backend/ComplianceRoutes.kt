// Part of the backend stand-in (see Backend.kt): the paths the app's compliance code calls.
// POST /rest/compliance/v1/evaluate answers a compliance module config for the subject: the regulation follows the
// country in the query (cCO, else regionOverride, else hC), each collector is shown until the posted config holds an
// answer for it, and the checks carry the age limit of the regulation. GET /compliance/webbundle/<version>.zip
// zips our own page (src/main/assets/o7compliance/index.html), and GET /compliance/gvl/<version>.json answers a
// vendor list of that version with no vendors.
package backend

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object ComplianceRoutes {

    /** Version of the web bundle the collectors point at; newer than the app's built-in 3.3.1. */
    const val WEB_BUNDLE_VERSION = "3.4.0"

    /** Version of the global vendor list the TCF collector points at. */
    const val VENDOR_LIST_VERSION = 2

    private val eea = setOf(
        "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU",
        "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB", "CH",
    )

    private val moshi = Moshi.Builder().build()
    private val mapAdapter = moshi.adapter<Map<String, Any?>>(
        Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
    )

    fun regulation(country: String?, region: String?): String = when {
        region.equals("US-CA", ignoreCase = true) -> "CCPA"
        country == null -> "ROTW"
        country.uppercase() in eea -> "GDPR"
        country.equals("BR", ignoreCase = true) -> "LGPD"
        country.equals("US", ignoreCase = true) -> "COPPA"
        country.equals("CN", ignoreCase = true) -> "PIPL"
        else -> "ROTW"
    }

    private fun ageLimit(regulation: String): Int = when (regulation) {
        "GDPR", "CCPA" -> 16
        "LGPD" -> 18
        "PIPL" -> 14
        else -> 13
    }

    private fun collectorIds(regulation: String): List<String> = when (regulation) {
        "GDPR" -> listOf("age_gate", "consent_tcf20")
        "PIPL" -> listOf("pipl_consent")
        "ROTW" -> emptyList()
        else -> listOf("age_gate")
    }

    fun register() {
        Backend.route("POST", "/rest/compliance/v1/evaluate") { request -> evaluate(request) }
        Backend.route("GET", "/compliance/webbundle/") { request ->
            val version = request.path.removePrefix("/compliance/webbundle/").removeSuffix(".zip")
            val page = File(System.getProperty("user.dir"), "src/main/assets/o7compliance/index.html")
            if (version.isEmpty() || !page.isFile) {
                Backend.Response(404, "{\"error\":\"no such bundle\"}")
            } else {
                Backend.Response(200, zip("index.html" to page.readBytes()), "application/zip")
            }
        }
        Backend.route("GET", "/compliance/gvl/") { request ->
            val version = request.path.removePrefix("/compliance/gvl/").removeSuffix(".json").toIntOrNull()
            if (version == null) {
                Backend.Response(404, "{\"error\":\"no such vendor list\"}")
            } else {
                Backend.Response(
                    200,
                    "{\"gvlSpecificationVersion\":3,\"vendorListVersion\":$version,\"tcfPolicyVersion\":4," +
                        "\"lastUpdated\":\"${java.time.Instant.now()}\",\"purposes\":{},\"specialPurposes\":{}," +
                        "\"features\":{},\"specialFeatures\":{},\"stacks\":{},\"dataCategories\":{},\"vendors\":{}}",
                )
            }
        }
    }

    private fun evaluate(request: Backend.Request): Backend.Response {
        val posted = if (request.text.isBlank()) emptyMap() else runCatching { mapAdapter.fromJson(request.text) }
            .getOrNull() ?: return Backend.Response(400, "{\"error\":\"body is not a compliance module config\"}")
        @Suppress("UNCHECKED_CAST")
        val answered = (posted["sP"] as? Map<String, Any?>).orEmpty()
        val country = request.query["cCO"] ?: request.query["regionOverride"]?.substringBefore('-') ?: request.query["hC"]
        val regulation = regulation(country, request.query["regionOverride"])
        val limit = ageLimit(regulation)
        val age: Map<String, Any> = mapOf("id" to "AGE", "p" to mapOf("AGE_LIMIT" to limit.toString()))
        val collectors = collectorIds(regulation).map { id ->
            mapOf<String, Any>(
                "id" to id,
                "v" to WEB_BUNDLE_VERSION,
                "e" to true,
                "s" to (id !in answered),
                "c" to "${Backend.url}/compliance/webbundle/$WEB_BUNDLE_VERSION.zip",
                "m" to true,
                "sId" to id,
                "p" to if (id == "consent_tcf20") {
                    mapOf<String, Any>(
                        "gVLU" to "${Backend.url}/compliance/gvl/$VENDOR_LIST_VERSION.json",
                        "gVLV" to VENDOR_LIST_VERSION,
                        "pV" to 4,
                    )
                } else {
                    emptyMap()
                },
            )
        }
        val ageChecked = listOf(
            "AGE_LIMIT_PASSED", "INTEREST_BASED_ADS", "ADVERTISING_ID_SHARING_ALLOWED", "NON_KIDS_CONTENT",
            "EXTERNAL_APP_REDIRECTION", "INTERNAL_USER_DATA_SHARING", "THIRD_PARTY_USER_ACCOUNT",
        )
        val checks: List<Map<String, Any>> = ageChecked.map { mapOf("id" to it, "eL" to listOf(age)) } + listOf(
            mapOf(
                "id" to "THIRD_PARTY_ANALYTICS",
                "eL" to listOf(age),
                "vTPVs" to mapOf("Firebase" to listOf("Firebase"), "AppsFlyer" to listOf("AppsFlyer")),
            ),
            mapOf(
                "id" to "VENDOR_INITIALISATION",
                "eL" to if (regulation == "CCPA") listOf(age, mapOf<String, Any>("id" to "CCPA_PRIVACY")) else listOf(age),
                "sGFs" to listOf(mapOf("id" to "AppsFlyer", "sGId" to "af")),
            ),
            mapOf("id" to "RATE_APP", "eL" to emptyList<Any>()),
            mapOf("id" to "IN_APP_PURCHASES", "eL" to emptyList<Any>()),
        )
        val config = mapOf<String, Any?>(
            "aR" to regulation,
            "cMV" to "2.9.0",
            "sPC" to collectors,
            "sP" to answered,
            "cC" to checks,
        )
        return Backend.Response(200, mapAdapter.toJson(config))
    }

    private fun zip(vararg entries: Pair<String, ByteArray>): ByteArray {
        val bytes = ByteArrayOutputStream()
        ZipOutputStream(bytes).use { zip ->
            entries.forEach { (name, content) ->
                zip.putNextEntry(ZipEntry(name))
                zip.write(content)
                zip.closeEntry()
            }
        }
        return bytes.toByteArray()
    }
}
