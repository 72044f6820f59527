/*
 * Read-only birth year and gender of a user; either may be null.
 */
package app.compliance2

interface UserComplianceData {
    val birthYear: Int?
    val gender: String?
}
