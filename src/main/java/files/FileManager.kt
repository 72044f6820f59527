package files

import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Saves the game's files where the user sees them. */
interface FileManager {
    /** Copies the video at [path] into the device's movies; true when it was saved. */
    suspend fun saveVideo(path: String): Boolean
}

/** The FileManager over MediaStore: the video lands in Movies/<app name>. */
class MediaStoreFileManager(private val context: Context) : FileManager {

    override suspend fun saveVideo(path: String): Boolean = withContext(Dispatchers.IO) {
        val file = File(path)
        if (!file.exists()) return@withContext false
        val appName = context.applicationInfo.loadLabel(context.packageManager).toString()
        val values = ContentValues().apply {
            put(MediaStore.Video.Media.DISPLAY_NAME, file.name)
            put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.Video.Media.RELATIVE_PATH, "${Environment.DIRECTORY_MOVIES}/$appName")
            }
        }
        val resolver = context.contentResolver
        val uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values) ?: return@withContext false
        runCatching {
            resolver.openOutputStream(uri)!!.use { out -> file.inputStream().use { it.copyTo(out) } }
        }.onFailure { resolver.delete(uri, null, null) }.isSuccess
    }
}
