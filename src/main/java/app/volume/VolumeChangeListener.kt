/*
 * Holds the context, a dispatcher for volume reads, a lazily provided scope and the system
 * AudioManager that volume triggers query.
 */
package app.volume

import android.content.Context
import android.media.AudioManager
import dagger.Lazy
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

class VolumeChangeListener(
    val context: Context,
    val dispatcher: CoroutineDispatcher,
    val scope: Lazy<CoroutineScope>,
) {

    val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

}
