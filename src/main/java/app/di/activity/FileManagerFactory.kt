package app.di.activity

import androidx.fragment.app.FragmentActivity as HostActivity
import dagger.internal.Factory
import files.FileManager
import files.MediaStoreFileManager
import javax.inject.Provider

/**
 * Builds the file manager that saves the game's files for the activity, on each get().
 */
class FileManagerFactory(private val activityProvider: Provider<HostActivity>) : Factory<FileManager> {
    override fun get(): FileManager = MediaStoreFileManager(activityProvider.get())
}
