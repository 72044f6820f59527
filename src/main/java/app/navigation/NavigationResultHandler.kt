/*
 * Keeps the pending result, the result listeners and the NavController. setRequestCode marks the
 * current entry and clears any stale result, and setResult stores a pending result. After the next
 * destination change, NavigationImpl puts the pending result into that entry's handle and calls
 * deliverResult. A listener added later gets any result still left in the current entry's handle.
 */
package app.navigation

import androidx.lifecycle.SavedStateHandle
import app.provider2.LoggerHolder
import app.support.addSynchronized
import app.support.forEachSnapshot
import app.support.removeSynchronized
import com.ixtenix.felis.navigation.Navigation
import navigation.NavigationMarkers
import androidx.navigation.NavController

internal class NavigationResultHandler {
    /**
     * Returns the live list. deliverResult iterates over a snapshot of it.
     */
    fun getCallbacks(): List<Navigation.ResultListener> = resultListeners
    private val resultListeners = mutableListOf<Navigation.ResultListener>()

    fun getPendingResult(): NavigationResult? = pendingResult
    private var pendingResult: NavigationResult? = null

    fun clearPendingResult() {
        pendingResult = null
    }

    fun setPendingResult(result: NavigationResult?) {
        pendingResult = result
    }

    private var navController: NavController? = null

    fun setNavController(controller: NavController) {
        navController = controller
    }

    fun addResultListener(listener: Navigation.ResultListener) {
        resultListeners.addSynchronized(listener)

        // Delivers only to the new listener, and only if the current entry holds both keys.
        navController?.currentBackStackEntry?.let { backStackEntry ->
            backStackEntry.savedStateHandle?.let { handle ->
                deliverResult(handle, listOf(listener))
            }
        }
    }

    fun removeResultListener(resultListener: Navigation.ResultListener) {
        resultListeners.removeSynchronized(resultListener)
    }

    fun setRequestCode(requestCode: Int) {
        // Throws IllegalArgumentException if called before attachContainer set the controller.
        val controller = requireNotNull(navController)
        controller.currentBackStackEntry?.savedStateHandle?.let { handle ->
            handle.set(NAV_KEY_REQUEST_CODE, requestCode)
            // Removes an earlier result so a listener cannot get a stale result for the new
            // request.
            handle.remove<NavigationResult>(NAV_KEY_RESULT)
        }
    }

    fun deliverResult(
        handle: SavedStateHandle,
        callbacks: List<Navigation.ResultListener>
    ) {
        // Both keys must be present, otherwise nothing happens.
        val requestCode = handle.get<Int>(NAV_KEY_REQUEST_CODE) ?: return
        val result = handle.get<NavigationResult>(NAV_KEY_RESULT) ?: return
        var delivered = false
        callbacks.forEachSnapshot { listener ->
            listener.onActivityResult(requestCode, result.resultCode, result.data)
            delivered = true
        }
        // With no listeners, both keys stay in the handle, so a listener added later through
        // addResultListener still receives the result.
        if (delivered) {
            LoggerHolder.LoggerInstance.getLogger().debug(NavigationMarkers.marker,
                "deliver done - $result"
            )
            // succeeded, clean data but only if its not replaced
            if (handle.get<NavigationResult>(NAV_KEY_RESULT) != null) {
                handle.remove<NavigationResult>(NAV_KEY_RESULT)
                handle.remove<Int>(NAV_KEY_REQUEST_CODE)
            }
        }
    }
}
