/*
 * Reports the music stream volume as a percentage to analytics. initialize subscribes to session
 * events and starts VolumeTriggerStartLambda in its own coroutine. Each session event reads the
 * volume and passes it to triggerEvent, which records lastValue for the lambda's comparison and
 * tracks a VolumeEvent.
 */
package app.volume

import app.analytics3.Analytics
import android.media.AudioManager
import app.appstate.ApplicationState
import com.ixtenix.felis.core.session.Session
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class VolumeTrigger(
    val session: Session,
    val analytics: Analytics,
    val applicationState: ApplicationState,
    val volumeChangeListener: Provider<VolumeChangeListener>,
    val scope: Provider<CoroutineScope>,
) : Session.Listener, DefaultLifecycleObserver {

    /**
     * Stays null until the first triggerEvent coroutine runs, and the start lambda skips its
     * comparison while it is null.
     */
    var lastValue: Long? = null

    /**
     * Started by FelisInitProvider: reports the volume at each new session, and while the app is started, each
     * change (VolumeTriggerStartLambda).
     */
    fun initialize() {
        session.addListenerSynchronized(this)
        // repeatOnLifecycle suspends until the lifecycle ends, so the lambda needs its own
        // coroutine.
        scope.get().launch { VolumeTriggerStartLambda(this@VolumeTrigger)() }
    }

    override fun onSessionEvent() {
        scope.get().launch {
            val volumeChangeListener = volumeChangeListener.get()
            // Current music stream volume as a percentage of its maximum
            val currentValue = withContext(volumeChangeListener.dispatcher) {
                (volumeChangeListener.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                    .toDouble() / volumeChangeListener.audioManager.getStreamMaxVolume(
                    AudioManager.STREAM_MUSIC
                ) * 100).toLong()

            }
            // The value is truncated, not rounded: volume 7 of a maximum 15 gives 46.67 and
            // reports 46.
            triggerEvent(currentValue)
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
    }

    override fun onStart(owner: LifecycleOwner) {
    }

    override fun onResume(owner: LifecycleOwner) {
    }

    override fun onPause(owner: LifecycleOwner) {
    }

    override fun onStop(owner: LifecycleOwner) {
    }

    override fun onDestroy(owner: LifecycleOwner) {
    }

    /**
     * The work is launched, so lastValue changes and the event is tracked only after this returns.
     */
    internal fun triggerEvent(currentValue: Long) {
        scope.get().launch {
            lastValue = currentValue
            analytics.track(
                VolumeEvent(
                    System.currentTimeMillis() - session.getSessionStart(),
                    currentValue
                )
            )
        }
    }
}
