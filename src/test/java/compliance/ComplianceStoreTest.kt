package compliance

import analytics.events.AnalyticsEvent as ExternalAnalyticsEvent
import analytics2.AnalyticsEvent
import app.analytics3.Analytics
import app.compliance.storage.ComplianceDataStore
import app.core.JsonSerializer
import com.ixtenix.compliance.core.data.internal.persistence.model.ComplianceModuleData
import com.ixtenix.compliance.core.data.internal.persistence.model.SubjectPreference
import compliance.di.MoshiProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import start.StartRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Type

/** J16: the module data that the state update stores, and what the app starts from before any update. */
@RunWith(StartRunner::class)
class ComplianceStoreTest {

    private val moshi = MoshiProvider().get()
    private val json = object : JsonSerializer {
        override fun <T> toJson2(clazz: Class<T>, input: T): String = moshi.adapter(clazz).toJson(input)
        override fun <T> toJsonType(type: Type, input: T): String = moshi.adapter<T>(type).toJson(input)
        override fun <T> fromJson(clazz: Class<T>, input: String): T? = moshi.adapter(clazz).fromJson(input)
        override fun <T> fromJsonType(type: Type, input: String): T? = moshi.adapter<T>(type).fromJson(input)
    }
    private val events = mutableListOf<AnalyticsEvent>()
    private val analytics = object : Analytics {
        override fun getFirebaseInstanceId(): String? = null
        override fun logExternalEvent(externalAnalyticsEvent: ExternalAnalyticsEvent) = Unit
        override fun setCollectionEnabled(enabled: Boolean) = Unit
        override fun logEvent(event: AnalyticsEvent) { events += event }
        override fun isGroupEnabled(groupId: String): Boolean? = true
        override fun logEventIfActive(event: AnalyticsEvent) = Unit
        override fun logEvents(eventArray: Array<ByteArray>) = Unit
        override fun logEventJson(event: ByteArray) = Unit
    }

    @Test
    fun defaultAgeGateUntilUpdatedAndAnswersKeptOverEmptyOnes() {
        val store = ComplianceDataStore(json, analytics, RuntimeEnvironment.getApplication())

        val initial = store.loadModuleData()
        val collector = initial.config.subjectPreferenceCollectors!!.single()
        assertEquals("age_gate", collector.id)
        assertEquals(true, collector.show)
        assertEquals(true, collector.payload!!.containsKey("countryCode"))

        val answered = initial.config.copy(subjectPreferences = mapOf("age_gate" to SubjectPreference("3.4.0", 1L)))
        store.store(ComplianceModuleData(config = answered))
        store.store(ComplianceModuleData(config = answered.copy(subjectPreferences = emptyMap())))
        assertEquals(setOf("age_gate"), store.loadModuleData().config.subjectPreferences!!.keys)
        assertEquals(emptyList<AnalyticsEvent>(), events)
    }
}
