/*
 * Checks ComplianceDataStore before and after any update. With nothing stored, loadModuleData
 * yields a single age_gate collector marked to show, whose payload has a countryCode entry. After
 * module data with an age_gate answer is stored, storing the same config with an empty answer map
 * keeps the earlier answer. Neither path records an analytics event.
 */
package compliance

import analytics2.AnalyticsEvent
import app.compliance.storage.ComplianceDataStore
import com.ixtenix.compliance.core.data.internal.persistence.model.ComplianceModuleData
import com.ixtenix.compliance.core.data.internal.persistence.model.SubjectPreference
import compliance.di.MoshiProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import start.StartRunner
import org.robolectric.RuntimeEnvironment
import testing.MoshiJson
import testing.RecordingAnalytics

/** J16: the module data that the state update stores, and what the app starts from before any update. */
@RunWith(StartRunner::class)
class ComplianceStoreTest {

    private val json = MoshiJson(MoshiProvider().get())
    private val analytics = RecordingAnalytics()
    private val events = analytics.events

    @Test
    fun defaultAgeGateUntilUpdatedAndAnswersKeptOverEmptyOnes() {
        val store = ComplianceDataStore(json, analytics, RuntimeEnvironment.getApplication())

        val initial = store.loadModuleData()
        val collector = initial.config.subjectPreferenceCollectors!!.single()
        assertEquals("age_gate", collector.id)
        assertEquals(true, collector.show)
        assertEquals(true, collector.payload!!.containsKey("countryCode"))

        // The config with one age_gate answer, built from the defaults, so every other field stays
        // as loaded.
        val answered = initial.config.copy(subjectPreferences = mapOf("age_gate" to SubjectPreference("3.4.0", 1L)))
        store.store(ComplianceModuleData(config = answered))
        // This second store carries an empty answer map and must not wipe the age_gate answer
        // stored just before.
        store.store(ComplianceModuleData(config = answered.copy(subjectPreferences = emptyMap())))
        assertEquals(setOf("age_gate"), store.loadModuleData().config.subjectPreferences!!.keys)
        assertEquals(emptyList<AnalyticsEvent>(), events)
    }
}
