/*
 * Enums carrying the exact strings that analytics reports for compliance data updates. Each value
 * field holds the lowercase, hyphenated string, so renaming a constant leaves reports unchanged
 * while editing a value changes them.
 */
package compliance3

/** The data a compliance update fetches, as reported in analytics. */
enum class SessionInfo(val value: String) {
    COMPLIANCE_MODULE_PAYLOAD("compliance-module-payload"),
    PREFERENCE_COLLECTOR_WEBAPP_BUNDLE("preference-collector-webapp-bundle"),
    GDPR_TCF20_GLOBAL_VENDOR_LIST("gdpr-tcf20-global-vendor-list")
}

/** Whether an update used local (built-in) data or fetched it. */
enum class UpdateResult { LOCAL, REMOTE }

/** Why a data update failed. */
enum class ReportStatus(val value: String) {
    OTHER("other"),
    TIMEOUT("timeout"),
    SERVER_ERROR("server-error")
}

/** Which persistence step failed. */
enum class ErrorType(val value: String) {
    JSON_PARSE("json-parse"),
    FILE_ACCESS("file-access")
}

/** How a preference collector completed. */
enum class CompletedReason(val value: String) {
    STANDARD("standard")
}
