package session.di

import app.analytics3.Analytics
import app.notification.FirstRunEvent
import app.provider2.LoggerHolder
import app.settings.General
import app.settings.LoadResult
import com.ixtenix.felis.core.config.Config
import androidx.lifecycle.Observer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Logs a [FirstRunEvent] when the load result is idle and the config marks a first install.
 */
class FirstRunEventTrigger(
    private val analytics: Analytics,
    private val config: Config,
    private val defaultScope: dagger.Lazy<CoroutineScope>
) : Observer<LoadResult> {
    override fun onChanged(value: LoadResult) {
        // Only an Idle result triggers the check. Every Idle emission launches again, so the event
        // may be logged more than once.
        if (value !is LoadResult.Idle) {
            return
        }
        defaultScope.get().launch  {
            // A null feature set, or a firstInstall that is null or false, logs nothing.
            val generalInfo = config.getFeatures()
            // Log First Run Event
            if (generalInfo?.isFirstInstall == true) {
                // Only looks up the logger; no message is written.
                LoggerHolder.getLogger()
                analytics.logEventIfActive(FirstRunEvent())
            }
        }
    }
}
