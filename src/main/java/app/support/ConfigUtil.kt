/*
 * Suspends until the config has a string. It returns at once if getString is non-null. Otherwise
 * it observes the state on the main thread and resumes when an Idle result arrives.
 */
package app.support

import androidx.lifecycle.Observer
import app.settings.LoadResult
import com.ixtenix.felis.core.config.Config
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun waitUntilAvailable(config: Config) {
    if (config.getString() != null) {
        return
    }

    val completable = CompletableDeferred<Unit>()

    // LiveData observers can only be added on the main thread.
    withContext(Dispatchers.Main) {
        config.observeState().observeForever(object : Observer<LoadResult> {
            override fun onChanged(value: LoadResult) {
                if (value is LoadResult.Idle) {
                    completable.complete(Unit)
                    config.observeState().removeObserver(this)
                }
            }
        })
    }

    completable.await()
}
