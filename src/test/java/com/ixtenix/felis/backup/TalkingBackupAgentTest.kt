/*
 * Checks that the manifest names TalkingBackupAgent as the app's backup agent. A first backup,
 * with no old state, must write exactly one entity, for the default shared preferences.
 * RecordingOutput stands in for the data writer and only collects the key prefixes the agent's
 * helpers set. descriptor supplies the new-state file in the cache directory.
 */
package com.ixtenix.felis.backup

import android.app.backup.BackupDataOutput
import android.os.ParcelFileDescriptor
import java.io.File
import java.io.FileDescriptor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import start.StartRunner
import org.robolectric.RuntimeEnvironment

@RunWith(StartRunner::class)
class TalkingBackupAgentTest {

    /** Records the entities the helpers write; the native writer is not there under Robolectric. */
    private class RecordingOutput : BackupDataOutput(FileDescriptor()) {
        val prefixes = mutableListOf<String>()
        /**
         * The helpers set a prefix before writing each entity, so the list holds one entry per
         * entity backed up.
         */
        override fun setKeyPrefix(keyPrefix: String) {
            prefixes += keyPrefix
        }
    }

    private fun descriptor(name: String): ParcelFileDescriptor {
        // The file is created first, because opening in MODE_READ_WRITE without MODE_CREATE needs
        // an existing file.
        val file = File(RuntimeEnvironment.getApplication().cacheDir, name).apply { createNewFile() }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE)
    }

    /** J27 (first backup, no old state): the manifest's agent reads the backup definitions in assets/backup and backs up the app's preferences. */
    @Test
    fun manifestAgentBacksUpTheDefinedPreferences() {
        val app = RuntimeEnvironment.getApplication()
        val agentName = app.packageManager.getApplicationInfo(app.packageName, 0).backupAgentName
        assertEquals(TalkingBackupAgent::class.java.name, agentName)

        val agent = Robolectric.buildBackupAgent(TalkingBackupAgent::class.java).create().get()
        val output = RecordingOutput()
        // A null old-state descriptor is how a first backup is presented to the agent.
        agent.onBackup(null, output, descriptor("new-state"))

        // "<package>_preferences" is the default shared preferences file name; the agent backs it
        // up under that name plus "_backupKey", and nothing else.
        assertEquals(listOf("${app.packageName}_preferences_backupKey"), output.prefixes)
    }
}
