/*
 * A key joins the group whose keyStart begins it; O7COMPLIANCE's prefix has no underscore, so it
 * also covers O7ComplianceData_ names. GroupVisibility lists the two places a group can live.
 */
package com.ixtenix.compliance.core.data.internal.sharedpreferences

/**
 * Groups of stored keys by prefix ([keyStart]); [key] stores whether the group lives in the public
 * (default) or the private preferences.
 */
enum class SharedPreferenceGroup(val key: String, val keyStart: String) {
    IAB_TCF("O7Compliance_Visibility_IAB_TCF", "IABTCF_"),
    IAB_US_PRIVACY_STRING("O7Compliance_Visibility_IAB_US_PRIVACY_STRING", "IABUSPrivacy_"),
    O7COMPLIANCE("O7Compliance_Visibility_O7COMPLIANCE", "O7Compliance")
}

enum class GroupVisibility { PUBLIC, PRIVATE }
