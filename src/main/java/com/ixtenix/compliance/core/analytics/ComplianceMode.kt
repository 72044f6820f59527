/*
 * tag gives the lower-case form, e.g. PROTECTED as "protected".
 */
package com.ixtenix.compliance.core.analytics

/** PROTECTED until the subject's preferences are collected, UNPROTECTED after. */
enum class ComplianceMode(val tag: String) {
    PROTECTED("protected"),
    UNPROTECTED("unprotected")
}
