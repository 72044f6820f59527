/*
 * Each constant has a check of the same name in ComplianceChecker, e.g. RATE_APP and checkRateApp,
 * ADVERTISING_ID_SHARING_ALLOWED and checkAdvertisingIdSharing.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model

/** The compliance checks a module config lists ("cC"), each with its evaluators. */
enum class ComplianceChecks {
    AGE_LIMIT_PASSED,
    ADVERTISING_ID_SHARING_ALLOWED,
    INTEREST_BASED_ADS,
    THIRD_PARTY_ANALYTICS,
    VENDOR_INITIALISATION,
    EXTERNAL_APP_REDIRECTION,
    RATE_APP,
    SCREEN_RECORDING,
    NON_KIDS_CONTENT,
    INTERNAL_USER_DATA_SHARING,
    THIRD_PARTY_USER_ACCOUNT,
    IN_APP_PURCHASES
}
