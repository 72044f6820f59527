/*
 * Renaming an entry changes the id that compliance checks.
 */
package com.ixtenix.felis.core.analytics.tracker.external

/**
 * The external trackers; the name is the vendor id that compliance checks.
 */
enum class ExternalTrackerId {
    Firebase,
    AppsFlyer,
}
