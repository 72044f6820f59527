/*
 * Holds a retry block's settings as mutable fields, each with a default, until build copies them.
 * The delays come from backoff, and the result never waits for connectivity.
 */
package com.ixtenix.felis.core.networking.client

import backoff.BackoffStrategy

/**
 * Builds a request's [RetryConfig] from its retry block. A retry that is enabled retries every
 * failed attempt but client errors (retryOnError), waiting as its backoff says between attempts.
 */
class RetryConfigBuilder {
    var enabled: Boolean = false
    var maxAttempts: Int = 10
    var retryOnError: Boolean = false
    var useBackoff: Boolean = false
    /**
     * build reads its delays even when useBackoff is false.
     */
    var backoff: BackoffStrategy = BackoffStrategy.Default()
    var listener: RetryConfig.Listener? = null

    /** Without retryOnError or a backoff only the first attempt runs. */
    fun build(): RetryConfig = RetryConfig(
        enabled, backoff.initDelay, backoff.maxDelay,
        if (retryOnError || useBackoff) maxAttempts else 1, false, listener
    )
}
