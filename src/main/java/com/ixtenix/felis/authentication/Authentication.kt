package com.ixtenix.felis.authentication

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.callbacks.Loader
import app.dispatch.HostActivity
import auth.AuthenticationType
import androidx.lifecycle.LifecycleOwner

/**
 * Inherits load(Context) from Loader, so every implementation must accept a Context to load.
 */
interface Authentication : Loader<Context> {
    /**
     * Returns true if the authentication service is available on the device, however it does not
     * mean that user is signed in, to find out if user is signed in use [Authentication.isConnected]
     */
    val isAvailable: Boolean

    /**
     * Meaningful only when isAvailable is true; a missing service reports no sign-out support.
     */
    val isSignOutSupported: Boolean

    fun isConnected(): Boolean

    fun isSignedIn(): Boolean

    /** The same question under the name the game center asks it. */
    fun isLoggedIn(): Boolean = isSignedIn()

    fun canSignIn(activity: Activity): Boolean

    /**
     * Suspends the caller, so it must be invoked from a coroutine.
     */
    suspend fun ensureSignedIn(activity: Activity)
    fun executeAction(
        activity: HostActivity, type: AuthenticationType,
        requestCode: Int, action: () -> Unit
    )

    fun signIn(activity: Activity)
    fun signOut(activity: Activity)

    fun onActivityResult(
        activity: Activity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    )

    fun showAchievements(activity: Activity)

    val playerId: String?

    val playerDisplayName: String?

    fun addListener(
        lifecycleOwner: LifecycleOwner, listener: AuthenticationStateListener
    )

    fun addLifecycleListener(
        lifecycleOwner: LifecycleOwner, listener: AuthenticationLifecycleStateListener
    )

    fun removeListener(listener: AuthenticationStateListener)

    /**
     * Null signals that no version can be reported.
     */
    fun getVersion(context: Context): Int?

    interface AuthenticationStateListener {
        fun onAuthenticationStateChanged(playerId: String?, playerDisplayName: String?) {}
    }

    interface AuthenticationLifecycleStateListener
}
