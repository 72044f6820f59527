/*
 * Most checks take an optional vendor id; checkVendorInitialisation, checkExternalAppRedirection
 * and getVendorInfo require one, and the screen recording, internal sharing, advertising id, age
 * limit and default checks take none.
 */
package com.ixtenix.compliance.api

import compliance.data.ComplianceResult
import compliance.data.VendorInfo

/** Answers, for the active regulation, whether an action or a vendor is allowed for the subject. */
interface ComplianceChecker {
    fun checkInterestBasedAds(vendorId: String?): ComplianceResult
    fun checkInAppPurchases(vendorId: String?): ComplianceResult
    fun checkThirdPartyAnalytics(vendorId: String?): ComplianceResult
    fun checkThirdPartyUserAccount(vendorId: String?): ComplianceResult
    fun checkRateApp(vendorId: String?): ComplianceResult
    fun checkNonKidsContent(vendorId: String?): ComplianceResult
    fun checkScreenRecording(): ComplianceResult
    fun checkVendorInitialisation(vendorId: String): ComplianceResult
    fun checkVendorAccess(vendorId: String?): ComplianceResult
    fun checkInternalUserDataSharing(): ComplianceResult
    fun checkExternalAppRedirection(sourceVendorId: String): ComplianceResult
    fun checkAdvertisingIdSharing(): ComplianceResult
    fun checkAgeLimitPassed(): ComplianceResult
    fun checkDefault(): ComplianceResult
    fun getVendorInfo(vendorId: String): VendorInfo

    /** Whether the checks answer from a compliance state the app has collected yet. */
    fun getState(): State

    /**
     * A plain class, not a data class, so two states with the same flag are not equal.
     */
    class State(val isReady: Boolean)
}
