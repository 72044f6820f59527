/*
 * Round-trips config types through a Moshi instance with BooleanAdapter added, without any Android
 * runtime.
 */
package services

import com.ixtenix.felis.core.analytics.LegacyAnalyticsEventJson
import com.ixtenix.felis.core.config.domain.ConnectedApp
import com.ixtenix.felis.core.networking.util.BooleanAdapter
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Test

/** The config's Moshi adapters: objects are closed, forced booleans consume what they skip. */
class ConfigJsonTest {

    private val moshi = Moshi.Builder().add(BooleanAdapter()).build()

    @Test
    fun connectedAppRoundTripsInsideAList() {
        // A parameterized type is needed for List<ConnectedApp>, because the class literal alone
        // loses the element type.
        val adapter = moshi.adapter<List<ConnectedApp>>(
            com.squareup.moshi.Types.newParameterizedType(List::class.java, ConnectedApp::class.java)
        )
        // The second field is null in one entry and set in the other, so both cases must
        // round-trip.
        val apps = listOf(ConnectedApp("a", null, "A", true), ConnectedApp("b", "icon", "B", false))

        assertEquals(apps, adapter.fromJson(adapter.toJson(apps)))
    }

    @Test
    fun forcedBooleanSkipsANumberAndReadsOn() {
        // oDE holds a number where a boolean is expected. eid and p5 come after it, so reading
        // them correctly proves the adapter consumed the number.
        val event = moshi.adapter(LegacyAnalyticsEventJson::class.java)
            .fromJson("""{"gid":"g","oDE":5,"eid":"e","p5":"x"}""")!!

        assertEquals(false, event.ode)
        assertEquals("e", event.eid)
        assertEquals("x", event.p5)
    }
}
