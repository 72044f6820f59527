package com.ixtenix.engine.compliance

import android.app.Activity

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import callbacks.ComplianceListener

import checks.CompliancePreference

import com.ixtenix.compliance.api.data.SubjectData
import com.ixtenix.engine.messaging.EngineMessenger

import config.AppConfigProvider

import debug.DebugLog

import java.util.Calendar

import threading.MainThread

class ComplianceManagerWrapper(
    private val activity: Activity?,
    lifecycleOwner: LifecycleOwner,
    private val engineMessenger: EngineMessenger
) :
    ComplianceListener,
    DefaultLifecycleObserver {
    private companion object {}

    init {
        // Registers for lifecycle callbacks so the listener is added and removed with the owner
        // and the activity is handed over in q.
        lifecycleOwner.lifecycle.a(this)
    }

    fun getRegulation(): String {
        DebugLog.log("ComplianceManagerWrapper", "getRegulation")
        return AppConfigProvider.get().getComplianceData().getRegulation()
    }

    fun canShowCompliancePreferencesSettings(): Boolean {
        DebugLog.log("ComplianceManagerWrapper", "canShowCompliancePreferencesSettings")
        return AppConfigProvider.get().canShowPreferenceSettings()
    }

    fun showCompliancePreferencesSettings() {
        DebugLog.log("ComplianceManagerWrapper", "showCompliancePreferencesSettings")
        // Posted to the main thread, so the call returns before the settings screen is shown;
        // activity may be null.
        MainThread.post { AppConfigProvider.get().showPreferenceSettings(activity) }
    }

    fun collectUserCompliancePreferences() {
        DebugLog.log("ComplianceManagerWrapper", "collectUserCompliancePreferences")
        MainThread.post { AppConfigProvider.get().startPreferenceCollection(activity) }
    }

    /**
     * complianceCheck must be one of the six names below; any other value throws
     * IllegalArgumentException instead of returning false.
     */
    fun isCompliant(
        complianceCheck: String,
        id: String
    ): Boolean {
        DebugLog.log("ComplianceManagerWrapper", "$complianceCheck - $id")
        val targetingOption = AppConfigProvider.get().getComplianceChecker()
        val complianceResult = when (complianceCheck) {
            "INTEREST_BASED_ADS" -> targetingOption.checkInterestBasedAds(id)
            "IN_APP_PURCHASES" -> targetingOption.checkInAppPurchases(id)
            "THIRD_PARTY_ANALYTICS" -> targetingOption.checkThirdPartyAnalytics(id)
            "THIRD_PARTY_USER_ACCOUNT" -> targetingOption.checkThirdPartyUserAccount(id)
            "RATE_APP" -> targetingOption.checkRateApp(id)
            "NON_KIDS_CONTENT" -> targetingOption.checkNonKidsContent(id)
            else -> throw IllegalArgumentException("$complianceCheck not supported")
        }

        return complianceResult.compliant
    }

    fun getAdvertisingId(): String {
        DebugLog.log("ComplianceManagerWrapper", "getAdvertisingId")
        val ai = AppConfigProvider.get().getComplianceData().getAdvertisingIdInfo()
        // Returns an empty string, never null, when no info is loaded, tracking is limited or the
        // id itself is null.
        return if (ai == null || ai.isLimitAdTrackingEnabled) {
            ""
        } else {
            ai.id ?: ""
        }
    }

    fun isAgeGateProcessCompleted(): Boolean {
        DebugLog.log("ComplianceManagerWrapper", "isAgeGateProcessCompleted")
        return AppConfigProvider.get().getComplianceData().getAgeGateInfo() != null
    }

    fun getUserGender(): Int {
        DebugLog.log("ComplianceManagerWrapper", "getUserGender")
        val data = AppConfigProvider.get().getComplianceData().getSubjectData(SubjectData.Subject.User)
        // The result is the ordinal of SubjectData.Gender, so reordering that enum changes the
        // numbers callers receive.
        return SubjectData.Gender.from(data?.gender)
            .ordinal
    }

    fun getUserAge(): Int {
        DebugLog.log("ComplianceManagerWrapper", "getUserAge")
        val year = AppConfigProvider.get().getComplianceData().getSubjectData(SubjectData.Subject.User)?.birthYear ?: 0
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)

        // A missing or non-positive birth year gives 0; otherwise the age is the year difference
        // only, e.g. 2010 in 2024 gives 14 whatever the birthday.
        return if (year <= 0) 0 else currentYear - year
    }

    override fun q(owner: LifecycleOwner) {
        AppConfigProvider.get().setActivity(activity)
    }

    override fun P(owner: LifecycleOwner) {
        // ignore
    }

    override fun I(owner: LifecycleOwner) {
        // ignore
    }

    override fun I0(owner: LifecycleOwner) {
        // ignore
    }

    override fun r(owner: LifecycleOwner) {
        // Listener registration is paired with removal in v, so engine messages are posted only
        // between those two callbacks.
        AppConfigProvider.get().addListener(this)
    }

    override fun v(owner: LifecycleOwner) {
        AppConfigProvider.get().removeListener(this)
    }

    override fun onPreferencesChanged(changedPreferences: List<CompliancePreference>) {
    }

    override fun onPreferenceCollectionStarted() {
    }

    override fun onPreferenceCollectionReady() {
        engineMessenger.postMessage("_OnCompliancePreferenceCollectionReady", "")
    }

    override fun onPreferencesCollected() {
        engineMessenger.postMessage("_OnUserCompliancePreferencesCollected", "")
    }
}
