/*
 * Values are stored under sharedPrefsKey, so changing a string strands data saved under the old
 * one.
 */
package app.storage

/** Keys of the subject's own data in the compliance preferences. */
enum class ComplianceDataKey(val sharedPrefsKey: String) {
    AGE_LIMIT_PASSED("O7ComplianceData_AgeLimitPassed"),
    BIRTH_YEAR("O7ComplianceData_BirthYear"),
    GENDER("O7ComplianceData_Gender")
}
