/*
 * Declares the config source behind Config: an observable load state, initialize, refresh with an
 * optional cache source, and suspend fetching of the root config.
 */
package com.ixtenix.felis.core.config

import androidx.lifecycle.LiveData
import app.settings.CacheSource
import app.settings.ConfigRoot
import app.settings.LoadResult

interface RemoteConfigRepository {
    val state: LiveData<LoadResult>

    fun initialize()

    fun refresh(source: CacheSource? = null)

    suspend fun fetchConfig(): ConfigRoot?

    suspend fun getString(): String?

}
