/*
 * Connects an app's navigation API to an AndroidX NavController hosted in a container view that
 * this class inflates. attachContainer must run before any other member, because it sets the
 * lateinit container and controller and registers this object for destination changes. Navigation
 * requests are queued on a main-thread coroutine and run only once the activity is at least
 * STARTED. Request codes and results travel through NavState and each back stack entry's
 * SavedStateHandle. Visibility, result and destination listeners are held in lists that are edited
 * under locks and removed when their lifecycle owner is destroyed.
 */
package com.ixtenix.felis.navigation.impl

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withStateAtLeast
import androidx.navigation.NavController
import androidx.navigation.NavDeepLinkRequest
import androidx.navigation.NavDestination
import androidx.navigation.NavDirections
import androidx.navigation.NavGraph
import androidx.navigation.NavHost
import androidx.navigation.NavOptions
import com.ixtenix.felis.navigation.Navigation
import com.ixtenix.talkinggingerplayground.R
import container.ContainerListener
import core.NavState
import core.NavigateToAction
import core.PendingRequest
import core.ResultListenerEntry
import core.UriBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import logging.AppBootstrap
import navigation.CustomNavigator
import navigation.Destination
import navigation.NavigationLog
import utils.addSynchronized
import utils.removeSynchronized
import javax.inject.Provider

internal class NavigationImpl(
    private val activity: FragmentActivity,
    private val uriBuilder: UriBuilder,
    private val navState: NavState,
    private val containerListener: ContainerListener?,
    private val mainImmediateScope: Provider<CoroutineScope>
) : Navigation, NavController.OnDestinationChangedListener {

    /**
     * Guarded by its own monitor; onDestinationChanged copies it under the lock and calls the
     * listeners outside it.
     */
    private val visibilityListeners = ArrayList<Navigation.VisibilityListener>()
    private val resultListeners = ArrayList<ResultListenerEntry>()

    private lateinit var navContainer: View
    private lateinit var navController: NavController
    /**
     * Last reported visibility, so listeners hear only real changes; starting false means an
     * initial callback at the start destination notifies nobody.
     */
    private var inSubDestination = false

    override fun removeDestinationChangedListener(listener: Navigation.DestinationChangedListener) {
        removeSynchronized(navState.destinationListeners, listener)
    }

    override fun navigateToAll(destinations: List<Destination>, requestCode: Int?) {
        // Only the first destination carries the request code; for [A, B] with code 7, A gets 7
        // and B gets null.
        destinations.forEachIndexed { i, d ->
            navigateTo(d, if (i == 0) requestCode else null)
        }
    }

    override fun <TArgs> registerCustomNavigator(navigator: CustomNavigator<TArgs>) {
        // Makes registration idempotent: a navigator already bound to a Navigation is left
        // untouched.
        if (navigator.navigation != null) {
            return
        }

        navigator.navigation = this@NavigationImpl

        // Unbinds the navigator when the activity is destroyed so it holds no reference to this
        // instance.
        activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                navigator.navigation = null
            }
        })
    }

    override fun removeResultListener(listener: Navigation.ResultListener) {
        synchronized(resultListeners) {
            // Walks the whole list, so every entry wrapping the same listener is removed, not just
            // the first.
            with(resultListeners.iterator()) {
                while (hasNext()) {
                    if (next().listener == listener) {
                        remove()
                    }
                }
            }
        }
    }

    override fun popBackStack(requestCode: Int?) {
        executeNavigationAction {
            // logger and marker lookup
            AppBootstrap.logger()
            NavigationLog.marker
            with(navController) {
                // With a request code, pops up to and including the destination whose id equals
                // that code; without one, pops back to the start destination and keeps it.
                popBackStack(
                    requestCode ?: R.id.felis_navigation_start_destination,
                    requestCode != null
                )
            }
        }
    }

    override fun onBackPressed(): Boolean {
        val pending = synchronized(this) {
            ArrayList(resultListeners)
        }

        // Any started result-listener entry consumes the back press before the main stack is
        // considered.
        val subNavigationHandled = pending.any {
            if (it.isStarted) {
                // logger and marker lookup
                AppBootstrap.logger()
                NavigationLog.marker
                true
            } else {
                false
            }
        }

        if (subNavigationHandled) {
            return true
        }

        // Walks the back stack from the top, skips the current entry and looks for any non-graph
        // destination below it. For [graph, start, A] the reversed walk skips A and finds start,
        // so it pops; for [graph, start] only the graph remains, so it returns false and the
        // caller handles back.
        val mainStackHasDestinations =
            navController.backQueue
                .asReversed()
                .iterator()
                .apply { if (hasNext()) next() } //skip top entry
                .asSequence()
                .run {
                    find { it.destination !is NavGraph } != null
                }

        if (!mainStackHasDestinations) {
            return false
        }

        // logger and marker lookup
        AppBootstrap.logger()
        NavigationLog.marker
        return navController.popBackStack()
    }

    override fun addResultListener(
        lifecycleOwner: LifecycleOwner,
        listener: Navigation.ResultListener
    ) {
        val entry = ResultListenerEntry(lifecycleOwner.lifecycle, listener)
        resultListeners.addSynchronized(entry)

        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                removeSynchronized(resultListeners, entry)
            }
        })
    }

    override fun onDestinationChanged(
        controller: NavController,
        destination: NavDestination,
        arguments: Bundle?
    ) {
        // A request code saved on the new entry means a result is expected; the stored pending
        // request is delivered, or a placeholder with Int.MIN_VALUE when none was set.
        controller.currentBackStackEntry?.savedStateHandle?.run {
            val reqCode = get<Int>(KEY_REQUEST_CODE)
            if (reqCode != null) {
                val result =
                    navState.pendingRequest ?: PendingRequest(Int.MIN_VALUE, null)
                // logger and marker lookup
                AppBootstrap.logger()
                NavigationLog.marker
                result.toString()
                set(KEY_RESULT, result)
                // Cleared before dispatch so the same pending request is not delivered to a later
                // destination.
                navState.pendingRequest = null
                navState.dispatchResult(this, navState.destinationListeners)
            }
        }


        // Any destination other than the start destination counts as a sub destination.
        val subDestinationReached =
            controller.currentDestination?.id != R.id.felis_navigation_start_destination

        if (inSubDestination == subDestinationReached) {
            return
        }

        // A clickable container takes touches while a sub destination is shown and lets them
        // through at the start destination.
        navContainer.isClickable = subDestinationReached
        inSubDestination = subDestinationReached

        val copy = synchronized(visibilityListeners) {
            ArrayList(visibilityListeners)
        }

        copy.forEach {
            it.onVisibilityChanged(subDestinationReached)
        }
    }

    override fun navigateTo(destination: Destination, requestCode: Int?) {
        val uri = uriBuilder.buildUri(destination)
        // The NavigateToAction built from the URI is what runs once the activity reaches STARTED.
        executeNavigationAction(
            NavigateToAction(
                uri,
                this,
                destination.singleTop,
                requestCode
            )
        )
    }

    override fun canNavigateTo(destination: Destination): Boolean {
        // Builds the same URI navigateTo would use and checks it against the graph's deep links;
        // this throws if attachContainer has not yet set the controller.
        return uriBuilder.buildUri(destination).let {
            val request = NavDeepLinkRequest.Builder.fromUri(Uri.parse(it)).build()
            navController.graph.matchDeepLink(request) != null
        }
    }

    override fun addDestinationChangedListener(
        lifecycleOwner: LifecycleOwner,
        listener: Navigation.DestinationChangedListener
    ) {
        // Right after registering, only the new listener gets one dispatch for the current entry,
        // when a controller exists.
        navState.destinationListeners.addSynchronized(listener)
        //Trigger once initially
        navState.controller
            ?.currentBackStackEntry
            ?.let {
                navState.dispatchResult(it.savedStateHandle, listOf(listener))
            }
        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                removeSynchronized(navState.destinationListeners, listener)
            }
        })
    }

    override fun navigateWithDirections(directions: NavDirections, requestCode: Int?) {
        executeNavigationAction {
            // logger and marker lookup
            AppBootstrap.logger()
            NavigationLog.marker
            val action = navController.currentDestination?.getAction(directions.actionId)
            // Navigation happens only when the current destination defines this action; otherwise
            // the request is dropped without error.
            if (action != null) {
                if (requestCode != null) {
                    // The code is recorded on navState before navigate is called.
                    navState.setRequestCode(requestCode)
                }
                val options = buildNavOptions()
                navController.navigate(directions.actionId, directions.arguments, options)
            }
        }
    }

    override fun navigateById(id: Int, showContainer: Boolean, bundle: Bundle?, requestCode: Int?) {
        executeNavigationAction {
            // logger and marker lookup
            AppBootstrap.logger()
            NavigationLog.marker
            // The container listener is told before navigating whether the container should be
            // shown.
            containerListener?.onNavigationRequested(showContainer)
            if (requestCode != null) {
                navState.setRequestCode(requestCode)
            }
            val options = buildNavOptions()
            navController.navigate(id, bundle, options)
        }
    }

    override fun restoreInstanceState(bundle: Bundle) {
        val flowControlBundle = bundle.getBundle(FRAGMENTS_KEY)

        // When the resource flag disables restore, the saved fragment-manager state is dropped
        // from the nested bundle so fragments are not recreated from it.
        if (!activity.resources.getBoolean(R.bool.felis_navigation_enable_restore) && flowControlBundle != null) {
            flowControlBundle.remove(APP_FRAGMENTS_KEY)
        }
    }

    override fun attachContainer(container: ViewGroup, requestCode: Int?) {
        // Inflated without attaching so the container listener can see the view before it is
        // added.
        navContainer = LayoutInflater
            .from(container.context)
            .inflate(R.layout.felis_navigation_container, container, false)

        containerListener?.onContainerAttached(
            this,
            activity,
            navContainer,
            requestCode
        )

        container.addView(navContainer)

        // The host fragment is looked up only after the view is added, since it comes from the
        // inflated layout.
        val navHostFragment =
            activity.supportFragmentManager.findFragmentById(R.id.felis_navigation_host_fragment)
        navController = (navHostFragment as NavHost).navController

        //Initial visibility
        navController.addOnDestinationChangedListener(this)

        // Shared with NavState so listeners added later can read the current back stack entry.
        navState.controller = navController
    }

    override fun addVisibilityListener(
        lifecycleOwner: LifecycleOwner,
        listener: Navigation.VisibilityListener
    ) {
        visibilityListeners.addSynchronized(listener)
        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                removeSynchronized(visibilityListeners, listener)
            }
        })
    }

    override fun setPendingRequest(requestCode: Int, bundle: Bundle?) {
        navState.pendingRequest = PendingRequest(requestCode, bundle)
    }

    /**
     * Only pushing a destination and popping it are animated; the covered and revealed screens
     * stay still.
     */
    private fun buildNavOptions(): NavOptions = NavOptions.Builder()
        .setEnterAnim(R.anim.felis_navigation_anim_enter)
        .setExitAnim(R.anim.felis_navigation_no_anim)
        .setPopEnterAnim(R.anim.felis_navigation_no_anim)
        .setPopExitAnim(R.anim.felis_navigation_anim_exit)
        .build()

    /**
     * Each call takes a fresh scope from the provider and waits until the activity is at least
     * STARTED, so navigation never runs while it is stopped; if the lifecycle is destroyed first,
     * the action does not run.
     */
    private fun executeNavigationAction(action: () -> Unit) {
        mainImmediateScope.get().launch {
            activity.lifecycle.withStateAtLeast(Lifecycle.State.STARTED) {
                action()
            }
        }
    }
}

/**
 * Keys into each back stack entry's SavedStateHandle: one for the expected request code, one for
 * the delivered result.
 */
private const val KEY_REQUEST_CODE = "Navigation.reqCode"
private const val KEY_RESULT = "Navigation.result"
/**
 * Key of the saved-state registry bundle that restoreInstanceState looks into for fragment state.
 */
private const val FRAGMENTS_KEY = "androidx.lifecycle.BundlableSavedStateRegistry.key"
private const val APP_FRAGMENTS_KEY = "android:support:fragments"
