/*
 * Copies a video file into the shared media store and reports whether it landed. load must run
 * first, because hasConsent reads the lateinit context and throws if that is unset.
 */
package files

import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import app.datacheck.AppDataChecker
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Saves the game's files where the user sees them: the file manager plug-in (AppDataChecker, found by ServiceLoader
 * through META-INF/services), null when none is registered.
 */
typealias FileManager = AppDataChecker?

/** The file manager over MediaStore: the video lands in Movies/<app name>. Loaded with the activity. */
class MediaStoreFileManager : AppDataChecker {
    private lateinit var context: Context

    override fun load(value: Context) {
        context = value
    }

    /** The plug-in's one call (the binding's save): copies the video at [key] into the device's movies; true when saved. */
    override suspend fun hasConsent(key: String): Boolean = withContext(Dispatchers.IO) {
        val path = key
        val file = File(path)
        // A path with no file returns false before any MediaStore row is created.
        if (!file.exists()) return@withContext false
        val appName = context.applicationInfo.loadLabel(context.packageManager).toString()
        val values = ContentValues().apply {
            put(MediaStore.Video.Media.DISPLAY_NAME, file.name)
            put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // RELATIVE_PATH is set only from Android 10 (Q) up; on older releases no folder is
                // requested.
                put(MediaStore.Video.Media.RELATIVE_PATH, "${Environment.DIRECTORY_MOVIES}/$appName")
            }
        }
        val resolver = context.contentResolver
        // When insert returns null, no row was made, so there is nothing to undo.
        val uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values) ?: return@withContext false
        runCatching {
            // A null output stream trips !! and, like any copy error, is caught by runCatching.
            // The half-made row is then deleted and the result is false.
            resolver.openOutputStream(uri)!!.use { out -> file.inputStream().use { it.copyTo(out) } }
        }.onFailure { resolver.delete(uri, null, null) }.isSuccess
    }
}
