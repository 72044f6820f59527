/*
 * Subject settings; country unset and both flags off unless given.
 */
package compliance.data

data class SubjectContext(
    val homeCountry: String? = null,
    val debug: Boolean = false,
    val integrationTest: Boolean = false
)
