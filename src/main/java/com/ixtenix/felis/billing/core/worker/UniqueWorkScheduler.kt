/*
 * Enqueues one-time WorkManager requests that run only with a connected network and retry with
 * linear backoff, returning the new request's id. It holds a shared lock while enqueueing, and
 * VerificationBackgroundWorker takes the same lock to cancel work by tag, so those two WorkManager
 * calls never overlap.
 */
package com.ixtenix.felis.billing.core.worker

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * Schedules unique WorkManager tasks.
 */
internal class UniqueWorkScheduler {

    companion object {

        /**
         * Shared monitor between enqueueing here and tag cancellation in
         * VerificationBackgroundWorker.
         */
        @JvmField
        val lock = Any()

        /**
         * Enqueues a unique one-time work request of type [T] that requires a network connection.
         *
         * @return The id of the enqueued work.
         */
        inline fun <reified T : ListenableWorker> enqueueUniqueNetworkRequest(
            context: Context,
            uniqueWorkName: String,
            workTag: String?,
            existingWorkPolicy: ExistingWorkPolicy,
            input: Data,
            backoffDelayInMillis: Long,
        ): UUID = synchronized(lock) {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            // Linear backoff of at least 10 seconds
            val builder = OneTimeWorkRequest.Builder(T::class.java)
                .setConstraints(constraints)
                .setBackoffCriteria(BackoffPolicy.LINEAR, maxOf(backoffDelayInMillis, 10_000L), TimeUnit.MILLISECONDS)
                .setInputData(input)
            // Without a tag, cancelAllWorkByTag cannot reach this request.
            if (workTag != null) {
                builder.addTag(workTag)
            }
            val request = builder.build()
            WorkManager.getInstance(context).enqueueUniqueWork(uniqueWorkName, existingWorkPolicy, request)
            // This id is returned even when a policy such as KEEP makes WorkManager drop the
            // request.
            request.id
        }
    }
}
