/*
 * Keeps analytics events in a Room DAO and uploads them through an API. Both are fetched from
 * dagger.Lazy on each call. Sends take the oldest events by id and post them with event signature
 * parameters inside the DAO's transaction.
 */
package com.ixtenix.felis.core.analytics.tracker.o7

import app.analytics2.AnalyticsEventApi
import app.analytics2.AnalyticsStorage
import app.analytics2.O7AnalyticsEventUpdate
import app.signature.SignatureType
import app.support.toStringValues
import com.ixtenix.felis.core.networking.CommonQueryParamsProvider
import java.io.IOException
import dagger.Lazy

class O7AnalyticsRepositoryImpl(
    private val apiProvider: Lazy<AnalyticsEventApi>,
    private val queryParamsProvider: CommonQueryParamsProvider,
    private val daoProvider: Lazy<O7AnalyticsEventsDao>,
) : AnalyticsStorage {

    override suspend fun getCount(): Int = daoProvider.get().count()

    /**
     * Reports true while at least one stored event is marked immediate.
     */
    override suspend fun shouldSend(): Boolean = daoProvider.get().hasPendingEvents()

    override suspend fun insert(event: O7AnalyticsEvent) = daoProvider.get().insertWithLimit(event)

    override suspend fun sendEvents(limit: Int) = daoProvider.get().fetchEvents(limit).sendBatchToBe()

    override suspend fun flush() = daoProvider.get().run {
        // Passing count() as the limit fetches every stored event; for example, 3 rows give
        // fetchEvents(3) and three updates.
        update(fetchEvents(count()).map { O7AnalyticsEventUpdate(it.sequenceNumber) })
    }

    /**
     * A new session keeps the stored events: they are deleted only once an upload is accepted.
     */
    override fun clear() = Unit

    private suspend fun List<O7AnalyticsEvent>.sendBatchToBe() =
        daoProvider.get().runTransaction {
            val authParams = queryParamsProvider.generateSignatureParams(SignatureType.Event)
            val response = apiProvider.get().uploadEvents(this, authParams.toStringValues())
            if (!response.isSuccessful) {
                // Any non-success response throws here, so the block returns no ids; the error
                // body may be null.
                throw IOException("${response.raw().message}: ${response.errorBody()?.string()}")
            }
            // The sequence numbers become the List<Int> that the transaction block returns.
            return@runTransaction map { it.sequenceNumber }
        }
}
