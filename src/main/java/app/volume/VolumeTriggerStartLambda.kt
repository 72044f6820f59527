/*
 * While the application lifecycle is at least STARTED, reports music volume changes. Each time it
 * enters STARTED, it reports the current percentage if it differs from the last one reported. It
 * then turns volume-change broadcasts into a debounced flow of percentages that it passes to
 * triggerEvent. Leaving STARTED cancels the block, which closes the flow and unregisters the
 * receiver.
 */
package app.volume

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VolumeTriggerStartLambda(private val trigger: VolumeTrigger) {

    suspend operator fun invoke() {
        trigger.applicationState.lifecycle
            .repeatOnLifecycle(Lifecycle.State.STARTED) {
                val volumeChangeListener = trigger.volumeChangeListener.get()

                // Report a volume that differs from the last reported one
                trigger.lastValue?.let {
                    val currentValue = withContext(volumeChangeListener.dispatcher) {
                        (volumeChangeListener.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                            .toDouble() / volumeChangeListener.audioManager.getStreamMaxVolume(
                            AudioManager.STREAM_MUSIC
                        ) * 100).toLong()

                    }
                    // Catches changes made while stopped: if the last report was 40 and the volume
                    // is now 60, it reports 60. No check happens before any value has been
                    // reported.
                    if (it != currentValue) {
                        trigger.triggerEvent(currentValue)
                    }
                }
                callbackFlow<Long> {
                    val receiver = object : BroadcastReceiver() {
                        override fun onReceive(context: Context?, intent: Intent?) {
                            // onReceive must return quickly, so the volume read runs in a
                            // coroutine on the listener's scope.
                            volumeChangeListener.scope.get().launch {
                                if (intent?.action == "android.media.VOLUME_CHANGED_ACTION") {
                                    val newValue =
                                        withContext(volumeChangeListener.dispatcher) {
                                            (volumeChangeListener.audioManager.getStreamVolume(
                                                AudioManager.STREAM_MUSIC
                                            ).toDouble() / volumeChangeListener.audioManager.getStreamMaxVolume(
                                                AudioManager.STREAM_MUSIC
                                            ) * 100).toLong()

                                        }
                                    // trySend does not suspend, and once the channel is closed the
                                    // value is dropped.
                                    trySend(newValue)
                                }
                            }
                        }
                    }
                    volumeChangeListener.context.registerReceiver(
                        receiver,
                        IntentFilter("android.media.VOLUME_CHANGED_ACTION")
                    )
                    // Unregistering here stops receivers from piling up across start and stop
                    // cycles.
                    awaitClose {
                        volumeChangeListener.context.unregisterReceiver(receiver)
                    }
                }
                    .debounce(500)
                    .collect {
                        // Only the last value of a burst arrives: changes at 0, 200 and 400 ms
                        // emit once, at about 900 ms. Equal consecutive values are not filtered
                        // out.
                        trigger.triggerEvent(it)
                    }
            }
    }
}
