/*
 * Builds a FileStorageCache from three inputs drawn from their Providers when get() runs: a lazily
 * resolved cache directory, the storage metadata and a coroutine scope. Only the directory is
 * deferred; the metadata and scope are fetched at once.
 */
package app.provider

import com.ixtenix.felis.core.networking.cache.FileStorageCache
import dagger.Lazy
import dagger.internal.DoubleCheck
import dagger.internal.Factory
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope
import storage.cache.StorageCacheMetadata
import java.io.File

class NetworkCacheProvider(
    private val dirProvider: Provider<File>,
    private val storageMetadataProvider: Provider<StorageCacheMetadata>,
    private val scopeProvider: Provider<CoroutineScope>
) : Factory<FileStorageCache> {

    override fun get(): FileStorageCache {
        // the cache directory is resolved lazily, on first use
        val dir = DoubleCheck.lazy(dirProvider)
        // DoubleCheck.lazy memoizes, so dirProvider is asked at most once per cache, on the first
        // Lazy.get(), and the same File is returned after that.
        return provideNetworkCache(
            dir = dir,
            storageMetadata = storageMetadataProvider.get(),
            scope = scopeProvider.get()
        )
    }

    fun provideNetworkCache(
        dir: Lazy<File>,
        storageMetadata: StorageCacheMetadata,
        scope: CoroutineScope
    ): FileStorageCache {
        return FileStorageCache(dir, storageMetadata, scope)
    }
}
