/*
 * Backs up one file's bytes as a single entity keyed by its original name. Restore accepts only
 * that key and writes what it read under the new name, replacing any file already there.
 */
package app.backup

import android.app.backup.BackupDataInputStream
import android.app.backup.BackupDataOutput
import android.app.backup.BackupHelper
import android.content.Context
import android.os.ParcelFileDescriptor
import java.io.File

/**
 * Backs up the file [originName] of the app's files directory under its own name and restores it
 * as [renameTo].
 */
class RenamedFileBackupHelper(
    private val context: Context,
    private val originName: String,
    private val renameTo: String,
) : BackupHelper {

    override fun performBackup(oldState: ParcelFileDescriptor?, data: BackupDataOutput, newState: ParcelFileDescriptor?) {
        val file = File(context.filesDir, originName)
        // A missing file writes no entity, so a later restore leaves the renamed file untouched.
        if (!file.exists()) return
        val bytes = file.readBytes()
        data.writeEntityHeader(originName, bytes.size)
        data.writeEntityData(bytes, bytes.size)
    }

    override fun restoreEntity(data: BackupDataInputStream) {
        if (data.key != originName) return
        val bytes = ByteArray(data.size())
        var read = 0
        while (read < bytes.size) {
            val n = data.read(bytes, read, bytes.size - read)
            if (n < 0) break
            read += n
        }
        // copyOf(read) drops the unfilled tail if the stream ended early.
        File(context.filesDir, renameTo).writeBytes(bytes.copyOf(read))
    }

    override fun writeNewStateDescription(newState: ParcelFileDescriptor?) {}
}
