package com.ixtenix.felis.core.config

/**
 * Triggers a refresh only when metadata still lists pending refresh entries.
 */
internal fun checkPendingRefreshCoroutine(remoteConfigRepository: RemoteConfigRepositoryImpl) {
    // Refresh only if a refresh is still pending.
    if (remoteConfigRepository.metadata.pending().isEmpty()) return

    remoteConfigRepository.refresh(null)
}
