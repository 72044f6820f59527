package app.remoteconfig

import app.settings.CacheSource
import com.ixtenix.felis.core.config.RemoteConfigRepositoryImpl
import kotlinx.coroutines.CoroutineScope

/**
 * The scope argument is not used; the update runs in the caller's coroutine.
 */
class SaveRefreshReasonAction(private val actualCacheSource: CacheSource?, private val repository: RemoteConfigRepositoryImpl, private val isAgeSuccess: Boolean) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // With no cache source there is no reason to record, so metadata is left untouched.
        actualCacheSource ?: return
        repository.metadata.update(SaveRefreshReasonUpdate(repository, actualCacheSource, isAgeSuccess))
    }
}

/** Keeps the reason of a refresh, once, until a load has handled it (also one asked for during a load). */
class SaveRefreshReasonUpdate(repository: RemoteConfigRepositoryImpl, private val reason: CacheSource, loadInProgress: Boolean) : (MutableList<CacheSource>) -> Unit {
    override fun invoke(reasons: MutableList<CacheSource>) {
        if (reason !in reasons) reasons.add(reason)
    }
}
