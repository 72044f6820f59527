/*
 * Implements Navigation on top of the NavController of a nav host fragment that lives in an
 * inflated container layout. attachContainer must run before anything that touches navController
 * or navContainer. Navigation requests are wrapped as tasks and passed to executeNavigationAction,
 * which launches them on the main scope and waits until the activity is started. On each
 * destination change, a pending result is written into the new entry's SavedStateHandle and
 * delivered through NavigationResultHandler, then container clickability is updated. Back presses
 * go first to the registered back handlers and only then to the NavController.
 */
package app.navigation

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withStarted
import androidx.navigation.NavController
import androidx.navigation.NavDeepLinkRequest
import androidx.navigation.NavDestination
import androidx.navigation.NavDirections
import androidx.navigation.NavGraph
import androidx.navigation.NavHost
import app.main.callbacks.MainActivityStartupFunction
import app.provider2.LoggerHolder
import app.support.addSynchronized
import app.support.forEachSnapshot
import app.support.removeSynchronized
import com.ixtenix.felis.navigation.Navigation
import com.ixtenix.talkinggingerplayground.R
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import navigation.BaseNavigator
import navigation.Destination
import navigation.NavigationMarkers

/**
 * Used by restoreState: the entry under NAV_HOST_STATE_KEY is removed from the nested bundle
 * stored under this key.
 */
private const val NAVIGATION_SAVED_STATE_KEY = "androidx.lifecycle.BundlableSavedStateRegistry.key"
private const val NAV_HOST_STATE_KEY = "android:support:fragments"

/**
 * When containerDecorator is null, the container is not decorated and addResultListener is null.
 * Each action calls mainImmediateScope.get() again to get its scope.
 */
internal class NavigationImpl(
    private val activity: FragmentActivity,
    private val deepLinkFactory: DestinationRouteBuilder,
    val resultHandler: NavigationResultHandler,
    private val containerDecorator: ContainerDecorator?,
    private val mainImmediateScope: Provider<CoroutineScope>
) : Navigation,
    NavController.OnDestinationChangedListener {

    /**
     * Receive the container's clickable flag whenever it changes, and are removed when their owner
     * is destroyed.
     */
    private val booleanCallbacks = mutableListOf<Navigation.BooleanCallback>()
    /**
     * Back handlers are asked in insertion order in canGoBack, and the first one that returns true
     * consumes the press.
     */
    private val listenerEntries = mutableListOf<LifecycleGuardedListener>()
    /**
     * Last clickable state that was pushed. It starts false, so arriving at the start destination
     * sends nothing, while the first other destination sends true.
     */
    var clickable = false
    // Told before each navigation whether the screen it opens shows the navigation container.
    val addResultListener: Navigation.BooleanCallback? get() = containerDecorator
    /**
     * Both are set only in attachContainer, so reading either before that call throws.
     */
    lateinit var navController: NavController
    lateinit var navContainer: View

    override fun clearBackStack(startDestinationId: Int?) {
        executeNavigationAction {
            // The startup function is built with this host and then invoked inside the deferred
            // action, not at call time.
            MainActivityStartupFunction(startDestinationId, this, 1)()
        }
    }

    override fun attachContainer(container: ViewGroup, startDestinationId: Int?) {
        // The layout is inflated with attachToRoot false so the decorator can work on it before it
        // is added to the container.
        navContainer = LayoutInflater.from(container.context)
            .inflate(R.layout.felis_navigation_container, container, false)

        containerDecorator?.decorate(this, activity, navContainer, startDestinationId)

        container.addView(navContainer)

        // The nav host fragment is looked up only after the container view is added. The cast
        // throws if no fragment with that id is a NavHost.
        val navHostFragment = activity.supportFragmentManager
            .findFragmentById(R.id.felis_navigation_host_fragment) as NavHost
        navController = navHostFragment.navController

        navController.addOnDestinationChangedListener(this)

        // The handler needs the controller for setRequestCode and for the immediate delivery in
        // addResultListener.
        resultHandler.setNavController(navController)
    }

    override fun restoreState(outState: Bundle) {
        // When the resource flag disables restore, this drops the saved host state, so the stack
        // is not rebuilt on recreation.
        if (!activity.resources.getBoolean(R.bool.felis_navigation_enable_restore)) {
            outState.getBundle(NAVIGATION_SAVED_STATE_KEY)?.remove(NAV_HOST_STATE_KEY)
        }
    }

    override fun <TArgs> navigateWithArgs(navigator: BaseNavigator<TArgs>) {
        // A navigator already bound to a host is left unchanged, so repeat calls do nothing until
        // the observer clears host on activity destroy.
        if (navigator.host != null) return

        navigator.host = this

        activity.lifecycle.addObserver(
            NavigatorReleaseObserver(
                navigator
            )
        )
    }

    override fun canNavigate(destination: Destination): Boolean {
        // Builds the same route that navigateToRoute would use and reports true only if the
        // current graph has a matching deep link.
        return deepLinkFactory.buildRoute(destination)
            .let { Uri.parse(it) }
            .let { NavDeepLinkRequest.Builder.fromUri(it) }
            .build()
            .let { navController.graph.matchDeepLink(it) } != null
    }

    override fun navigateToRoute(destination: Destination, startDestinationId: Int?) {
        executeNavigationAction(
            DeepLinkNavigateTask(
                deepLink = deepLinkFactory.buildRoute(destination),
                host = this,
                callbackEnabled = destination.addToBackStack,
                popUpToId = startDestinationId
            )
        )
    }

    override fun navigateToDestination(directions: NavDirections, startDestinationId: Int?) {
        executeNavigationAction(
            action = DirectionsNavigateTask(
                host = this,
                directions = directions,
                popUpToId = startDestinationId
            )
        )
    }

    override fun navigateToRoutes(destinations: List<Destination>, startDestinationId: Int?) {
        // Only the first route gets startDestinationId. With three destinations, the first pops up
        // to that id and the next two pass null. An empty list does nothing.
        destinations.forEachIndexed { index, destination ->
            navigateToRoute(destination, if (index == 0) startDestinationId else null)
        }
    }

    override fun navigateToId(
        @IdRes destinationId: Int,
        addBackStack: Boolean,
        args: Bundle?,
        startDestinationId: Int?
    ) {
        executeNavigationAction(
            action = NavigateActionTask(
                host = this,
                actionId = destinationId,
                callbackEnabled = addBackStack,
                popUpToId = startDestinationId,
                arguments = args
            )
        )
    }

    override fun observeResult(lifecycleOwner: LifecycleOwner, listener: Navigation.BooleanCallback) {
        // This adds no immediate call with the current state. Listeners hear only about later
        // changes.
        booleanCallbacks.addSynchronized(listener)
        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                booleanCallbacks.removeSynchronized(listener)
            }
        })
    }

    override fun observeActivityResult(lifecycleOwner: LifecycleOwner, listener: Navigation.ResultListener) {
        // The handler may call the new listener right away if the current entry already holds a
        // result.
        resultHandler.addResultListener(listener)

        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                resultHandler.removeResultListener(listener)
            }
        })
    }

    override fun setActivityResultListener(listener: Navigation.ResultListener) {
        resultHandler.removeResultListener(listener)
    }

    override fun setResult(resultCode: Int, data: Bundle?) {
        // The result is only stored here. It reaches listeners on the next destination change
        // whose entry carries a request code.
        resultHandler.setPendingResult(NavigationResult(resultCode, data))
    }

    override fun setBackHandlerFor(lifecycleOwner: LifecycleOwner, listener: Navigation.BackHandler) {
        val entry = LifecycleGuardedListener(lifecycleOwner.lifecycle, listener)

        listenerEntries.addSynchronized(entry)

        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                listenerEntries.removeSynchronized(entry)
            }
        })
    }

    override fun setBackHandler(listener: Navigation.BackHandler) {
        synchronized(listenerEntries) {
            listenerEntries.removeAll { it.listener === listener }
        }
    }

    override fun popBackStack() {
        executeNavigationAction(PopUpToTask(null, this, null))
    }

    override fun canGoBack(): Boolean {
        // A snapshot is taken so that handlers can add or remove entries during the loop.
        val callbacks = synchronized(this) {
            listenerEntries.toList()
        }

        if (callbacks.any { it.onBackPressed() }) {
            LoggerHolder.LoggerInstance.getLogger().debug(NavigationMarkers.marker,
                "Back press handled by the attached back press handler"
            )
            return true
        }

        // Example: with the stack [graph, start, A], reversing and dropping A leaves start, so the
        // stack pops. With [graph, start], only the graph is left, so this returns false without
        // popping.
        navController.currentBackStack.value.reversed()
            .drop(1) // current
            .firstOrNull { it.destination !is NavGraph }
            ?: return false

        LoggerHolder.LoggerInstance.getLogger().debug(NavigationMarkers.marker, "Navigating back")
        return navController.popBackStack()
    }

    override fun onDestinationChanged(
        controller: NavController,
        destination: NavDestination,
        arguments: Bundle?
    ) {
        // This runs only when the new entry has a request code set by setRequestCode.
        controller.currentBackStackEntry?.savedStateHandle?.let { handle ->

            handle.get<Int>(NAV_KEY_REQUEST_CODE)?.let {
                // With no pending result, listeners receive resultCode Int.MIN_VALUE and null
                // data.
                val result = resultHandler.getPendingResult() ?: NavigationResult(Int.MIN_VALUE, null)

                LoggerHolder.LoggerInstance.getLogger()
                    .debug(NavigationMarkers.marker, "deliver result - $result")
                handle[NAV_KEY_RESULT] = result
                // The pending result is cleared before delivery. deliverResult clears the handle
                // keys only if some listener received the result.
                resultHandler.clearPendingResult()
                resultHandler.deliverResult(handle, resultHandler.getCallbacks())
            }
        }
        // The container is non-clickable only on the start destination.
        val clickable = controller.currentDestination?.id != R.id.felis_navigation_start_destination

        // Callbacks fire only on a real change, not on every destination change.
        if (this.clickable == clickable) return

        navContainer.isClickable = clickable
        this.clickable = clickable
        booleanCallbacks.forEachSnapshot { it.onResult(clickable) }
    }

    // Runs the action on the main scope once the activity is at least started
    fun executeNavigationAction(action: () -> Unit) {
        // withStarted suspends until the activity lifecycle is at least STARTED, so actions sent
        // while it is stopped run after it restarts.
        mainImmediateScope.get().launch {
            activity.withStarted { action() }
        }
    }
}

/**
 * Clears the navigator's host when the activity is destroyed, so a later navigateWithArgs can bind
 * it again.
 */
private class NavigatorReleaseObserver(
    private val navigator: BaseNavigator<*>
) : DefaultLifecycleObserver {
    override fun onDestroy(owner: LifecycleOwner) {
        navigator.host = null
    }
}
