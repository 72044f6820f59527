/*
 * Stores the Context passed to load and registers an inner observer on the application-state
 * lifecycle from ServiceLocator, so that each pause notifies BackupManager. load must run first,
 * because the observer reads the stored context.
 */
package app.backup

import android.app.backup.BackupManager
import android.content.Context
import context.AndroidContextSource
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import felis.services.ServiceLocator

/**
 * Requests a backup pass whenever the tracked lifecycle reaches onPause, so preference
 * changes get picked up by the system backup service.
 */
internal class BackupObserver : AndroidContextSource {

    /**
     * Assigned only in load. A pause that reaches onPause before then would throw, because this
     * lateinit property is still unset.
     */
    private lateinit var context: Context

    private val lifecycleObserver = BackupLifecycleObserver()

    override fun load(arg: Context) {
        context = arg
        ServiceLocator.component.applicationState.lifecycle.addObserver(lifecycleObserver)
    }

    private inner class BackupLifecycleObserver : DefaultLifecycleObserver {
        override fun onPause(owner: LifecycleOwner) {
            BackupManager(context).dataChanged()
        }

        override fun onDestroy(owner: LifecycleOwner) { }

        override fun onCreate(owner: LifecycleOwner) { }

        override fun onResume(owner: LifecycleOwner) { }

        override fun onStart(owner: LifecycleOwner) { }

        override fun onStop(owner: LifecycleOwner) { }
    }
}
