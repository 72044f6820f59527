package com.ixtenix.felis.userstate

import androidx.fragment.app.FragmentActivity
import app.info.EnvironmentInfo
import app.network.AppUserApi
import app.storage.DeferredTask
import app.userstate.CleanUserDataRequest
import com.ixtenix.felis.core.networking.CommonQueryParamsProvider
import dagger.Lazy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.slf4j.Marker
import org.slf4j.MarkerFactory

/**
 * Clears the player's data for the activity: the backend delete runs on the background scope, and only when it
 * succeeds is the app's data cleared (DeferredTask 9, clearApplicationUserData).
 */
class UserStateController(
    val activity: FragmentActivity,
    api: Lazy<AppUserApi>,
    queryParamsProvider: CommonQueryParamsProvider,
    environmentInfo: EnvironmentInfo,
    private val appScope: CoroutineScope,
    private val backgroundScope: CoroutineScope,
) : UserState {

    private val userState = UserStateImpl(MarkerFactory.getMarker("UserState"), queryParamsProvider, environmentInfo, api)

    override fun logMarker(): Marker = userState.marker

    override fun clearUserData() {
        backgroundScope.launch {
            CleanUserDataRequest(
                userState,
                onSuccess = { appScope.launch { DeferredTask(this@UserStateController, 9)() } },
                onFailure = {},
            )(backgroundScope)
        }
    }
}
