/*
 * Keeps per-key string maps in an in-memory concurrent map and rewrites the whole map to a file
 * after every change. Each put, remove and get runs on the given dispatcher under one mutex.
 * Nothing here loads the file, so the map starts empty.
 */
package storage.cache

import java.io.BufferedOutputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** Keeps string metadata per cache key and persists it to a file in [dir]. */
class StorageCacheMetadata(
    private val dir: dagger.Lazy<File>,
    val dispatcher: CoroutineDispatcher,
) {
    /**
     * Held for the whole write and rename in save, so two saves never interleave.
     */
    val mutex = Mutex()
    private val metadata =
        lazy {
            ConcurrentHashMap<String, Map<String, String>>()
        }

    fun getMetadata(): ConcurrentHashMap<String, Map<String, String>> =
        metadata.value

    private val files: File
        get() {
            return File(dir.get(), "StorageCacheMetadata")
        }

    fun getFile(): File = files

    // Writes to a temp file first, then renames it over the metadata file.
    private fun save() {
        // Writes a short version 1, the entry count, then for each key its name, its pair count
        // and each pair as modified UTF-8.
        DataOutputStream(BufferedOutputStream(FileOutputStream(File(dir.get(), "StorageCacheMetadata.temp")))).use {
            it.writeShort(1)
            it.writeInt(getMetadata().size)
            getMetadata().forEach { (key, value) ->
                it.writeUTF(key)
                it.writeInt(value.size)
                value.forEach { (key, value) ->
                    it.writeUTF(key)
                    it.writeUTF(value)
                }
            }
        }
        // renameTo reports failure only by returning false, so it is turned into an IOException
        // here.
        if (!File(dir.get(), "StorageCacheMetadata.temp").renameTo(files))
            throw IOException("Renaming temp file failed")
    }

    suspend fun remove(key: String) {
        withContext(dispatcher) {
            mutex.withLock {
                getMetadata().remove(key)
                save()
            }
        }
    }

    suspend fun put(key: String, data: Map<String, String>?) {
        withContext(dispatcher) {
            mutex.withLock {
                // Clearing a key that has no metadata skips the save; for example, put("a", null)
                // on an empty map writes nothing.
                if (data == null && !getMetadata().containsKey(key))
                    return@withContext
                // Non-null data replaces the key's map, and null removes it.
                data?.let { getMetadata()[key] = it }
                    ?: getMetadata().remove(key)
                save()
            }
        }
    }

    /**
     * Reads under the same mutex, so a get waits for any save in progress.
     */
    suspend operator fun get(key: String): Map<String, String>? {
        return withContext(dispatcher) {
            mutex.withLock {
                getMetadata()[key]
            }
        }
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
