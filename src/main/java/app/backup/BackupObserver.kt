package app.backup

import android.app.backup.BackupManager
import android.content.Context
import context.AndroidContextSource
import f1.b_2
import f1.l_2
import felis.services.ServiceLocator

/**
 * Requests a backup pass whenever the tracked lifecycle reaches the r callback, so preference
 * changes get picked up by the system backup service.
 */
internal class BackupObserver : AndroidContextSource {

    private lateinit var context: Context

    private val lifecycleObserver = BackupLifecycleObserver()

    override fun load(arg: Context) {
        // Must be set before registering, because the observer's callback reads this context.
        context = arg
        ServiceLocator.component.eventTracker.lifecycle.a(lifecycleObserver)
    }

    private inner class BackupLifecycleObserver : b_2 {
        /**
         * The only callback that acts; the others are empty.
         */
        override fun r(owner: l_2) {
            BackupManager(context).dataChanged()
        }

        override fun P(owner: l_2) { }

        override fun N0(owner: l_2) { }

        override fun v(owner: l_2) { }

        override fun Z0(owner: l_2) { }

        override fun Y(owner: l_2) { }
    }
}
