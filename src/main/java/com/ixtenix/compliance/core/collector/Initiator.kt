/*
 * tag is the lower-case, hyphenated form, e.g. PREFERENCE_SETTINGS as "preference-settings".
 */
package com.ixtenix.compliance.core.collector

/** What started a preference collection; INSTALL is the value stored on a fresh install. */
enum class Initiator(val tag: String) {
    LEGISLATION("legislation"),
    PREFERENCE_SETTINGS("preference-settings"),
    INSTALL("install")
}
