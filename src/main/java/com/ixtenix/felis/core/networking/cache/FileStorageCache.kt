/*
 * Keeps string bodies as files in one directory, named by the hashed key, with headers kept in a
 * separate metadata store. Each operation hashes the key, takes that key's Mutex from a shared map
 * and works on the file under it. A second mutex, lock, guards the ordered set of names and the
 * running totalSize. Store writes a ".temp" file, renames it into place, then launches eviction in
 * the scope. The name set is built lazily from a directory scan ordered by modification time, and
 * that scan also sets the starting totalSize.
 */
package com.ixtenix.felis.core.networking.cache

import dagger.Lazy
import app.provider2.LoggerHolder
import app.support.CacheKeyHasher
import app.support.withExclusiveLock
import app.support.withSharedLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import storage.cache.StorageCacheMetadata
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

class FileStorageCache(
    val directory: Lazy<File>,
    private val metadataStore: StorageCacheMetadata,
    private val scope: CoroutineScope,
    private val maxSize: Long = 20 * 1024 * 1024,
) : StorageCache {
    /**
     * Sum in bytes of the files tracked in lruMap, changed under lock except for the first value
     * set by the lazy scan.
     */
    var totalSize = 0L
    /**
     * One Mutex per hashed key, created on first use and not removed here; the HashMap is only
     * touched inside synchronized on the cache.
     */
    private val mutexes = HashMap<String, Mutex>()
    private val lock = Mutex()
    /**
     * The LinkedHashSet iterates oldest first, and store removes then re-adds a name, so a
     * rewritten entry moves to the end.
     */
    private val lruMap = lazy {
        directory.get().walkTopDown()
            .filter { it.isFile }
            .sortedBy { it.lastModified() }
            .also {
                // For files of 3 and 5 bytes, totalSize starts at 8.
                totalSize = it.sumOf { f -> f.length() }
            }
            .mapTo(LinkedHashSet()) { it.name }
    }

    private inner class Entry(
        val key: String,
        val lastModified: Long,
        private val metadata: Map<String, String>?,
    ) : StorageCache.CachedData {
        /**
         * Holds the file's last-modified time in milliseconds, not a duration.
         */
        override val maxAge: Long
            get() = lastModified

        override val headers: Map<String, String>?
            get() = metadata

        /**
         * Re-hashes and takes the same per-key mutex as store, so it never reads mid-rename, and
         * returns null if the file was deleted after load.
         */
        override suspend fun readBody(): String? = withContext(scope.coroutineContext) {
            val key = CacheKeyHasher.hash(key)
            val mutex = synchronized(this@FileStorageCache) { mutexes.getOrPut(key) { Mutex() } }
            mutex.withLock {
                val file = File(directory.get(), key)
                return@withContext if (file.exists()) {
                    FileInputStream(file).withSharedLock { it.bufferedReader().readText() }
                } else {
                    null
                }
            }
        }
    }

    override suspend fun load(key: String): StorageCache.CachedData? =
        withContext(scope.coroutineContext) {
            val hashedKey = CacheKeyHasher.hash(key)
            val mutex = synchronized(this@FileStorageCache) { mutexes.getOrPut(hashedKey) { Mutex() } }
            mutex.withLock {
                val file = File(directory.get(), hashedKey)
                return@withContext if (file.exists()) {
                    val metadata = file.lastModified()
                    val headers = metadataStore[hashedKey]
                    // The entry keeps the original key; reading hashes it again
                    Entry(key, metadata, headers)
                } else {
                    null
                }
            }
        }

    override suspend fun store(
        key: String,
        content: String,
        keep: Boolean,
        headers: Map<String, String>?
    ) {
        withContext(scope.coroutineContext) {
            val key = CacheKeyHasher.hash(key)
            val mutex = synchronized(this@FileStorageCache) { mutexes.getOrPut(key) { Mutex() } }
            mutex.withLock {
                val tmpName = "$key.temp"
                val temp = File(directory.get(), tmpName)
                FileOutputStream(temp).withExclusiveLock {
                    it.write(content.toByteArray())
                }
                val file = File(directory.get(), key)
                lock.withLock {
                    // If an older file exists, its length is subtracted before the rename replaces
                    // it; a new key returns false and subtracts nothing.
                    if (lruMap.value.remove(file.name)) {
                        totalSize -= file.length()
                    }
                }

                // For keep, the headers are copied into a new map with "keep" added; eviction
                // checks only that this key is present.
                val meta = if (keep) {
                    val map = HashMap<String, String>()
                    headers?.let { map.putAll(it) }
                    map["keep"] = "true"
                    map
                } else {
                    headers
                }
                // Metadata is written before the rename; if the rename fails, it is removed and
                // the name is already gone from lruMap.
                metadataStore.put(key, meta)
                val renamed = temp.renameTo(file)
                if (!renamed) {
                    metadataStore.remove(key)
                    throw IOException("Renaming temp file failed")
                }
                lock.withLock {
                    lruMap.value.add(file.name)
                    totalSize += file.length()
                }
            }
            // Eviction runs in its own coroutine after the per-key mutex is released, and
            // runCatching swallows its errors.
            scope.launch {
                runCatching { removeStaleCache() }
            }
        }
    }

    override suspend fun remove(key: String) {
        withContext(scope.coroutineContext) {
            val key = CacheKeyHasher.hash(key)
            removeFile(key)
        }
    }

    /**
     * Takes an already hashed key, which matches the names that removeStaleCache passes from
     * lruMap.
     */
    internal suspend fun removeFile(key: String) {
        withContext(scope.coroutineContext) {
            val mutex = synchronized(this@FileStorageCache) { mutexes.getOrPut(key) { Mutex() } }
            mutex.withLock {
                val file = File(directory.get(), key)
                if (file.exists()) {
                    val size = file.length()
                    // If the delete fails, lruMap, totalSize and metadata are left unchanged.
                    if (file.delete()) {
                        lock.withLock {
                            lruMap.value.remove(key)
                            totalSize -= size
                        }
                        metadataStore.remove(key)
                    } else {
                        LoggerHolder.getLogger().warn("Delete for $key with size $size failed")
                    }
                }
            }
        }
    }

    // Evicts the oldest entries not marked "keep" until the cache fits into maxSize
    private suspend fun removeStaleCache() {
        val toRemove = lock.withLock {
            if (totalSize < maxSize) {
                return
            }
            var size = totalSize
            val toRemove = mutableListOf<String>()
            lruMap.value.forEach {
                // With maxSize 10, totalSize 14 and the oldest unkept files at 3 and 2 bytes, size
                // goes to 11, then 9, and later names are skipped.
                if (size > maxSize) {
                    val headers = metadataStore[it]
                    if (headers?.containsKey("keep") != true) {
                        toRemove.add(it)
                        size -= File(directory.get(), it).length()
                    }
                }
            }
            toRemove
        }
        // Files are deleted outside lock because removeFile takes lock itself, and Mutex is not
        // reentrant.
        toRemove.forEach {
            LoggerHolder.getLogger().trace("Removing $it from cache, size: $totalSize")
            removeFile(it)
        }
    }
}
