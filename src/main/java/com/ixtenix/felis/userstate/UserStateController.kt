/*
 * Coordinates data deletion through dialogs on the activity. clearUserData moves to the main
 * thread, and showConfirmationDialog navigates to a confirmation dialog under a request code. It
 * remembers one pending action, which a single shared result listener runs on a positive answer.
 */
package com.ixtenix.felis.userstate

import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import app.bridge.DeferredAction
import app.info.EnvironmentInfo
import app.network.AppUserApi
import com.ixtenix.felis.core.networking.CommonQueryParamsProvider
import com.ixtenix.felis.navigation.Navigation
import dagger.Lazy
import kotlinx.coroutines.CoroutineScope
import navigation.Destination
import navigation.getNavigation
import org.slf4j.Marker
import org.slf4j.MarkerFactory

/**
 * Clears the player's data for the activity. The game's call shows the final confirmation (DeferredAction 8); its
 * positive answer (ServiceFactory 12) runs the backend delete on [scope] (app.sync.UserStateSyncBlock), and only when
 * that succeeds is the app's data cleared (DeferredTask 9); a failure shows the failure dialog (ActionFunction 12).
 */
class UserStateController(
    val activity: FragmentActivity,
    api: Lazy<AppUserApi>,
    queryParamsProvider: CommonQueryParamsProvider,
    environmentInfo: EnvironmentInfo,
    @Suppress("UNUSED_PARAMETER") appScope: CoroutineScope,
    val scope: CoroutineScope,
) : UserState {

    /**
     * Built once per controller with the "UserState" marker that logMarker returns.
     */
    internal val userState = UserStateImpl(MarkerFactory.getMarker("UserState"), queryParamsProvider, environmentInfo, api)

    /** The confirmation dialog waiting for its answer: its request code and what a positive answer runs. */
    private var pendingConfirmation: Pair<Int, () -> Any?>? = null
    /**
     * Set on the first showConfirmationDialog call so the result listener is registered only once,
     * bound to that call's activity.
     */
    private var observing = false

    override fun logMarker(): Marker = userState.marker

    override fun clearUserData() {
        // The game calls from its own thread; the dialog is shown from the main thread.
        activity.runOnUiThread { DeferredAction(this, 8)() }
    }

    /** Shows a confirmation dialog under [requestCode]; [onPositive] runs when the player confirms it (result 1). */
    fun showConfirmationDialog(
        activity: FragmentActivity,
        requestCode: Int,
        @StringRes titleId: Int,
        @StringRes messageId: Int,
        onPositive: () -> Any?,
    ) {
        val navigation = getNavigation(activity)
        if (!observing) {
            observing = true
            navigation.observeActivityResult(activity, Navigation.ResultListener { code, resultCode, _ ->
                val pending = pendingConfirmation
                // Returns false for a result that isn't the pending one and leaves it unhandled
                // here.
                if (pending == null || pending.first != code) return@ResultListener false
                // Cleared before the action runs, so a repeated result cannot run it twice and the
                // action may open a new confirmation.
                pendingConfirmation = null
                // Any result other than 1, such as a cancel, drops the action without running it.
                if (resultCode == 1) pending.second()
                true
            })
        }
        // Only one dialog waits at a time: showing code 7 while code 5 is pending replaces it, and
        // the later result for 5 is then ignored.
        pendingConfirmation = requestCode to onPositive
        navigation.navigateToRoute(
            Destination.ConfirmationDialog(activity.getString(titleId), activity.getString(messageId)),
            requestCode,
        )
    }
}
