/*
 * Checks the O7 event store's DAO and the repository that uploads from it, using a database built
 * by the app's provider and the local Backend. Rows go in with insertWithLimit, come out oldest
 * first with fetchEvents, and are removed by runTransaction, which deletes the sequence numbers
 * its block returns once the block succeeds. The upload test drives O7AnalyticsRepositoryImpl
 * through Retrofit and a service-discovery interceptor, and toggles signing to see a refused batch
 * kept and an accepted one deleted.
 */
package analytics

import analytics3.AnalyticsEventWriter
import android.content.Context
import app.analytics.storage.FelisDatabaseProvider
import app.analytics2.AnalyticsEventApi
import app.provider.RetrofitProvider
import app.servicediscovery.BaseUrlSource
import app.servicediscovery.DefaultHostNames
import app.signature.SignatureType
import backend.Backend
import com.ixtenix.felis.core.analytics.tracker.o7.O7AnalyticsRepositoryImpl
import com.ixtenix.felis.core.networking.CommonQueryParamsProvider
import network.interceptor.ServiceDiscoveryInterceptor
import okhttp3.OkHttpClient
import org.junit.BeforeClass
import com.squareup.moshi.Moshi
import com.ixtenix.felis.core.analytics.tracker.o7.O7AnalyticsEvent
import com.ixtenix.felis.core.analytics.tracker.o7.database.FelisDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.StartRunner
import org.robolectric.RuntimeEnvironment

@RunWith(StartRunner::class)
class EventStoreTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            Backend.start()
        }
    }

    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * The provider's legacy writer throws if it is ever used, so building and using the database
     * must not reach a legacy store; no extra migrations are given.
     */
    private val database: FelisDatabase = FelisDatabaseProvider(
        { context },
        { AnalyticsEventWriter(null) { error("no legacy store") } },
        { emptySet() },
    ).get()
    private val dao = database.eventsDao()

    /**
     * Only eventId and immediate vary; every other field is fixed, so rows can be told apart by
     * eventId alone.
     */
    private fun event(eventId: String, immediate: Boolean = false) = O7AnalyticsEvent(
        groupId = "game", eventId = eventId, timeStamp = 1L, param1 = null, param2 = null, param3 = null,
        param4 = null, param5 = null, data = null, reportingId = null, elapsedTime = null, appVersion = "1.0",
        sessionId = 1L, engineSessionId = null, network = 1, timeZoneOffset = 0, isOnDemand = false,
        immediate = immediate,
    )

    /** At the limit the oldest row makes room for the new one. */
    @Test
    fun insertAtLimitDropsOldest() = runBlocking {
        // With a limit of 3, inserting "d" evicts "a", the row with the lowest sequence number.
        listOf("a", "b", "c", "d").forEach { dao.insertWithLimit(event(it), 3) }
        assertEquals(listOf("b", "c", "d"), dao.fetchEvents(10).map { it.eventId })
    }

    /** Only an immediate row asks for a send below the batch threshold. */
    @Test
    fun immediateRowIsPending() = runBlocking {
        dao.insertWithLimit(event("a"))
        // A single ordinary row is not pending, since it is below the batch threshold.
        assertFalse(dao.hasPendingEvents())
        dao.insertWithLimit(event("b", immediate = true))
        assertTrue(dao.hasPendingEvents())
    }

    /** A failed upload keeps the batch; a successful one deletes exactly the ids it returns. */
    @Test
    fun batchIsDeletedOnlyAfterUpload() = runBlocking {
        listOf("a", "b", "c").forEach { dao.insertWithLimit(event(it)) }
        // The block throws, so no rows are deleted and the count stays at 3.
        runCatching { dao.runTransaction { error("upload failed") } }
        assertEquals(3, dao.count())
        // fetchEvents(2) returns "a" and "b", the oldest two; returning their sequence numbers
        // deletes exactly those rows and leaves "c".
        dao.runTransaction { dao.fetchEvents(2).map { it.sequenceNumber } }
        assertEquals(listOf("c"), dao.fetchEvents(10).map { it.eventId })
    }

    /** Upload: a refused (unsigned) batch stays stored; a signed one reaches the backend and its rows are deleted. */
    @Test
    fun signedBatchIsUploadedAndDeleted() = runBlocking {
        listOf("a", "b", "c").forEach { dao.insertWithLimit(event(it)) }
        val client = OkHttpClient.Builder()
            .addInterceptor(ServiceDiscoveryInterceptor(BaseUrlSource { DefaultHostNames.DEFAULT_HOST_NAMES[0] }))
            .build()
        val api = RetrofitProvider({ client }, { Moshi.Builder().build() }).get().create(AnalyticsEventApi::class.java)
        var signed = false
        val params = object : CommonQueryParamsProvider {
            override fun buildQueryParams(signatureType: SignatureType?, data: String) = emptyMap<String, Any>()
            override suspend fun generateParams(signatureType: SignatureType?) = emptyMap<String, Any>()
            // Signature parameters are returned only after signed is set, and only for
            // SignatureType.Event; before that the request goes out unsigned.
            override suspend fun generateSignatureParams(signatureType: SignatureType, timestamp: Long): Map<String, Any> =
                if (signed && signatureType == SignatureType.Event) mapOf("s" to "signed", "t" to timestamp) else emptyMap()
        }
        val repository = O7AnalyticsRepositoryImpl({ api }, params, { dao })

        // The unsigned batch is refused, sendEvents throws, and all three rows stay.
        assertTrue(runCatching { repository.sendEvents(2) }.isFailure)
        assertEquals(3, dao.count())
        signed = true
        // Now signed, the batch of the two oldest rows is sent.
        repository.sendEvents(2)

        val upload = Backend.requests.last { it.path == "/rest/data/v3/events" }.text
        // The batch limit of 2 keeps "c" out of the upload, so it is the only row left.
        assertTrue(upload, upload.contains("\"eid\":\"a\"") && upload.contains("\"eid\":\"b\"") && !upload.contains("\"eid\":\"c\""))
        assertEquals(listOf("c"), dao.fetchEvents(10).map { it.eventId })
    }
}
