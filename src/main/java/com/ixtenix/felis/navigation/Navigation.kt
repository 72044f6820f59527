/*
 * A navigation contract covering moves by ID, route list or NavDirections, back-stack control,
 * back handlers, passing results, and attaching a container view. Optional requestCode parameters
 * go along with navigation calls, and results are reported back through ResultListener together
 * with a request code and result code. The handlers below are single-method fun interfaces, so
 * callers can pass lambdas.
 */
package com.ixtenix.felis.navigation

import android.os.Bundle
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavDirections
import navigation.BaseNavigator
import navigation.Destination

interface Navigation {
    fun clearBackStack(stopId: Int? = null)
    fun canGoBack(): Boolean
    fun navigateToId(id: Int, showContainer: Boolean = false, arg: Bundle? = null, requestCode: Int? = null)
    fun navigateToRoute(idUrl: Destination, requestCode: Int? = null)
    fun navigateToRoutes(idUrls: List<Destination>, requestCode: Int? = null)
    fun navigateToDestination(directions: NavDirections, requestCode: Int? = null)
    fun popBackStack()
    fun <TArgs> navigateWithArgs(navigator: BaseNavigator<TArgs>)

    fun canNavigate(destination: Destination): Boolean

    fun setBackHandler(handler: BackHandler)
    /**
     * Registers the handler together with the given lifecycle owner.
     */
    fun setBackHandlerFor(lifecycleOwner: LifecycleOwner, handler: BackHandler)

    fun setResult(resultCode: Int, data: Bundle? = null)
    fun observeResult(owner: LifecycleOwner, callback: BooleanCallback)
    fun setActivityResultListener(listener: ResultListener)
    fun observeActivityResult(owner: LifecycleOwner, listener: ResultListener)

    fun attachContainer(container: ViewGroup, parent: Int?)
    fun restoreState(state: Bundle)

    fun interface BackHandler {
        fun onBackPressed(): Boolean
    }

    fun interface BooleanCallback {
        fun onResult(result: Boolean)
    }

    fun interface ResultListener {
        /**
         * Gets the request code, the result code and an optional Bundle, and returns a Boolean.
         */
        fun onActivityResult(requestCode: Int, resultCode: Int, result: Bundle?): Boolean
    }
}
