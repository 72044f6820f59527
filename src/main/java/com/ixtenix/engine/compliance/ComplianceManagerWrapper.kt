/*
 * Exposes compliance queries and actions to the engine as plain strings, booleans and ints, each
 * logged and then delegated to ServiceLocator.compliance or ServiceLocator.environmentInfo. UI
 * actions are posted to the main thread with the held activity, and they do nothing if that
 * activity is null. Lifecycle callbacks add this object as a compliance listener while the owner
 * is resumed. The listener's start and stop callbacks are forwarded to the engine as named
 * messages with empty payloads.
 */
package com.ixtenix.engine.compliance

import android.app.Activity

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import app.session.SessionListener

import compliance.data.PreferenceChange

import com.ixtenix.compliance.api.data.SubjectData
import com.ixtenix.engine.messaging.EngineMessenger

import felis.services.ServiceLocator

import debug.DebugLog

import java.util.Calendar

import threading.MainThread

class ComplianceBindingImpl(
    private val activity: Activity?,
    lifecycleOwner: LifecycleOwner,
    private val engineMessenger: EngineMessenger
) :
    SessionListener,
    ComplianceBinding,
    DefaultLifecycleObserver {
    private companion object {}

    init {
        // Registers for lifecycle callbacks so the listener is added and removed with the owner
        // (the Compliance API takes the activity with each call).
        lifecycleOwner.lifecycle.addObserver(this)
    }

    fun getRegulation(): String {
        DebugLog.log("ComplianceManagerWrapper", "getRegulation")
        return ServiceLocator.compliance.subjectData.language
    }

    fun canShowCompliancePreferencesSettings(): Boolean {
        DebugLog.log("ComplianceManagerWrapper", "canShowCompliancePreferencesSettings")
        return ServiceLocator.compliance.isCompliant()
    }

    fun showCompliancePreferencesSettings() {
        DebugLog.log("ComplianceManagerWrapper", "showCompliancePreferencesSettings")
        // The activity is checked inside the posted block, so a null activity makes the call a
        // no-op rather than an error.
        MainThread.post { activity?.let { ServiceLocator.compliance.onCreate(it) } }
    }

    fun collectUserCompliancePreferences() {
        DebugLog.log("ComplianceManagerWrapper", "collectUserCompliancePreferences")
        MainThread.post { activity?.let { ServiceLocator.compliance.collectPreferences(it) } }
    }

    fun isCompliant(
        complianceCheck: String,
        id: String
    ): Boolean {
        DebugLog.log("ComplianceManagerWrapper", "$complianceCheck - $id")
        // The checker is fetched from ServiceLocator on each call, so the current compliance state
        // decides the result.
        val targetingOption = ServiceLocator.compliance.checker
        // Keys are matched exactly and case-sensitively; an unknown key such as "rate_app" throws
        // IllegalArgumentException instead of returning false.
        val complianceResult = when (complianceCheck) {
            "INTEREST_BASED_ADS" -> targetingOption.checkInterestBasedAds(id)
            "IN_APP_PURCHASES" -> targetingOption.checkInAppPurchases(id)
            "THIRD_PARTY_ANALYTICS" -> targetingOption.checkThirdPartyAnalytics(id)
            "THIRD_PARTY_USER_ACCOUNT" -> targetingOption.checkThirdPartyUserAccount(id)
            "RATE_APP" -> targetingOption.checkRateApp(id)
            "NON_KIDS_CONTENT" -> targetingOption.checkNonKidsContent(id)
            else -> throw IllegalArgumentException("$complianceCheck not supported")
        }

        return complianceResult.allowed
    }

    fun getAdvertisingId(): String {
        DebugLog.log("ComplianceManagerWrapper", "getAdvertisingId")
        val ai = ServiceLocator.environmentInfo.getAdvertisingId()
        // An empty string means there is no usable id: missing info, limited tracking and a null
        // id all yield "".
        return if (ai == null || ai.isLimitAdTrackingEnabled) {
            ""
        } else {
            ai.id ?: ""
        }
    }

    fun isAgeGateProcessCompleted(): Boolean {
        DebugLog.log("ComplianceManagerWrapper", "isAgeGateProcessCompleted")
        // Completion means only that an age-gate value is present, whatever its content.
        return ServiceLocator.compliance.subjectData.ageGate != null
    }

    fun getUserGender(): Int {
        DebugLog.log("ComplianceManagerWrapper", "getUserGender")
        val data = ServiceLocator.compliance.subjectData.updateSubject(SubjectData.Origin.Internal)
        // The engine receives the enum ordinal, so reordering the SubjectData.Gender constants
        // changes the numbers it sees.
        return SubjectData.Gender.parse(data?.gender)
            .ordinal
    }

    fun getUserAge(): Int {
        DebugLog.log("ComplianceManagerWrapper", "getUserAge")
        // A missing subject or birth year becomes 0, which the return maps to age 0.
        val year = ServiceLocator.compliance.subjectData.updateSubject(SubjectData.Origin.Internal)?.birthYear ?: 0
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)

        // Age is the calendar-year difference only: a birth year ten below the current year gives
        // 10, regardless of birthday.
        return if (year <= 0) 0 else currentYear - year
    }

    override fun onCreate(owner: LifecycleOwner) {
        // ignore: the Compliance API takes the activity with each call
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // ignore
    }

    override fun onStop(owner: LifecycleOwner) {
        // ignore
    }

    override fun onStart(owner: LifecycleOwner) {
        // ignore
    }

    override fun onResume(owner: LifecycleOwner) {
        // Listener registration is paired with removal in onPause, so engine messages are posted only
        // between those two callbacks.
        ServiceLocator.compliance.addListener(this)
    }

    override fun onPause(owner: LifecycleOwner) {
        ServiceLocator.compliance.removeListener(this)
    }

    /**
     * Preference changes and release notifications are ignored; only start and stop reach the
     * engine.
     */
    override fun setItems(items: List<PreferenceChange>) {
    }

    override fun release() {
    }

    override fun start() {
        engineMessenger.postMessage("_OnCompliancePreferenceCollectionReady", "")
    }

    override fun stop() {
        engineMessenger.postMessage("_OnUserCompliancePreferencesCollected", "")
    }
}
