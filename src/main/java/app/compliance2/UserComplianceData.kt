package app.compliance2

/**
 * Either value is null when it is not known.
 */
interface UserComplianceData {
    val age: Int?
    val gender: String?
}
