/*
 * Pairs lazily obtained preferences with the dispatcher for heartbeat storage work.
 */
package heartbeat

import android.content.SharedPreferences
import kotlinx.coroutines.CoroutineDispatcher

class HeartbeatStorage(
    val sharedPreferences: dagger.Lazy<SharedPreferences>,
    val storageDispatcher: CoroutineDispatcher
)
