package com.ixtenix.felis.core.analytics.tracker.o7

import app.analytics2.AnalyticsEventApi
import app.analytics2.AnalyticsStorage
import app.signature.SignatureType
import support.toStringValues
import com.ixtenix.felis.core.networking.CommonQueryParamsProvider
import java.io.IOException
import jj.a_2

class O7AnalyticsRepositoryImpl(
    private val apiProvider: a_2<AnalyticsEventApi>,
    private val queryParamsProvider: CommonQueryParamsProvider,
    private val daoProvider: a_2<O7AnalyticsEventsDao>,
) : AnalyticsStorage {

    override suspend fun getCount(): Int = daoProvider.get().count()

    /**
     * Reports true only while at least one event is stored.
     */
    override suspend fun isEnabled(): Boolean = daoProvider.get().hasPendingEvents()

    override suspend fun insert(event: O7AnalyticsEvent) = daoProvider.get().insertWithOverflow(event)

    /**
     * An empty table still triggers an upload, with an empty list.
     */
    override suspend fun send(limit: Int) = daoProvider.get().fetchEvents(limit).sendBatchToBe()

    private suspend fun List<O7AnalyticsEvent>.sendBatchToBe() =
        daoProvider.get().sendEventsBatch {
            // Signature params are generated inside the block, fresh for every upload attempt.
            val authParams = queryParamsProvider.generateSignatureParams(SignatureType.Auth)
            val response = apiProvider.get().uploadEvents(this, authParams.toStringValues())
            if (!response.isSuccessful) {
                // Throwing here aborts the surrounding transaction, so a failed upload deletes no
                // stored events.
                throw IOException("${response.raw().message}: ${response.errorBody()?.string()}")
            }
            return@sendEventsBatch map { it.sequenceNumber }
        }
}
