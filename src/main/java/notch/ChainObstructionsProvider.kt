/*
 * Tries each wrapped loader in list order and returns the first non-null result, so earlier
 * loaders take priority. An empty list, or every loader returning null, yields null.
 */
package notch

import android.app.Activity
import obstructions.ObstructionsLoader
import position.NotchPosition
import app.settings.ObstructionArea

class ChainObstructionsProvider(
        private val providers: List<ObstructionsLoader>)
    : ObstructionsLoader {

    override suspend fun loadObstructions(
            activity: Activity,
            rotation: NotchPosition
    ): List<ObstructionArea>? {
        for (provider in providers) {
            val result = provider.loadObstructions(activity, rotation)
            if (result != null) {
                return result
            }
        }
        return null
    }

}
