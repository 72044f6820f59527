package install

import android.content.Context
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

/**
 * The install tracker of the core graph. The start only obtains it (FelisInitProvider's proguardChecker); nothing
 * calls a member of it, so it holds what the graph hands it and no more.
 */
class InstallTracker(
    val context: Context,
    val dispatcher: CoroutineDispatcher,
    val scope: CoroutineScope,
)
