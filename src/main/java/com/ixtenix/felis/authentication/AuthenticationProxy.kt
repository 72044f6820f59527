/*
 * Gives callers one Authentication object that looks up the real implementation from
 * ServiceProviders on first use and then keeps using it. With no implementation, boolean queries
 * return false, player fields and getVersion return null, and every other call does nothing.
 */
package com.ixtenix.felis.authentication

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.dispatch.HostActivity
import app.runtime.ServiceProviders
import auth.AuthenticationType
import androidx.lifecycle.LifecycleOwner

// Forwards every call to the provided implementation, if there is one
object AuthenticationProxy : Authentication {
    /**
     * Kotlin's lazy runs the provider once and caches the result, including null, so a missing
     * implementation stays missing for the life of the process.
     */
    @JvmField
    val AUTHENTICATION_LAZY =
        lazy { ServiceProviders.authenticationProvider() as Authentication? }

    /**
     * Each read goes through the lazy, so repeated reads return the same cached instance.
     */
    val delegate: Authentication?
        get() = AUTHENTICATION_LAZY.value

    override fun getVersion(context: Context): Int? {
        return this@AuthenticationProxy.delegate?.getVersion(context)
    }

    /**
     * The null check and the !! read the same cached value, so the !! cannot fail here.
     */
    override val isAvailable: Boolean
        get() = this@AuthenticationProxy.delegate != null && this@AuthenticationProxy.delegate!!.isAvailable

    override val isSignOutSupported: Boolean
        get() = this@AuthenticationProxy.delegate != null && this@AuthenticationProxy.delegate!!.isSignOutSupported

    override val playerId: String?
        get() = this@AuthenticationProxy.delegate?.playerId
    override val playerDisplayName: String?
        get() = this@AuthenticationProxy.delegate?.playerDisplayName

    override fun isConnected(): Boolean {
        return this@AuthenticationProxy.delegate != null && this@AuthenticationProxy.delegate!!.isConnected()
    }

    override fun isSignedIn(): Boolean {
        return this@AuthenticationProxy.delegate != null && this@AuthenticationProxy.delegate!!.isSignedIn()
    }

    /**
     * Ignores the Context and does not forward it, so the delegate's own load is never called
     * through this object.
     */
    override fun load(arg: Context) {
        // do nothing
    }

    override fun canSignIn(activity: Activity): Boolean {
        // The elvis turns a missing delegate into false.
        return this@AuthenticationProxy.delegate?.canSignIn(activity) ?: false
    }

    /**
     * Returns at once when there is no delegate, so callers cannot assume the user is signed in
     * afterwards.
     */
    override suspend fun ensureSignedIn(activity: Activity) {
        this@AuthenticationProxy.delegate?.ensureSignedIn(activity)
    }

    override fun executeAction(
        activity: HostActivity,
        type: AuthenticationType,
        requestCode: Int,
        action: () -> Unit
    ) {
        this@AuthenticationProxy.delegate?.executeAction(activity, type, requestCode, action)
    }

    override fun signIn(activity: Activity) {
        this@AuthenticationProxy.delegate?.signIn(activity)
    }

    override fun signOut(activity: Activity) {
        this@AuthenticationProxy.delegate?.signOut(activity)
    }

    override fun onActivityResult(
        activity: Activity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // With no delegate the activity result is dropped.
        this@AuthenticationProxy.delegate?.onActivityResult(
            activity,
            requestCode,
            resultCode,
            data
        )
    }

    override fun showAchievements(activity: Activity) {
        delegate?.showAchievements(activity)
    }

    override fun addListener(
        lifecycleOwner: LifecycleOwner,
        listener: Authentication.AuthenticationStateListener
    ) {
        // Listeners are not stored here, so with no delegate they are never called.
        this@AuthenticationProxy.delegate?.addListener(lifecycleOwner, listener)
    }

    override fun addLifecycleListener(
        lifecycleOwner: LifecycleOwner,
        listener: Authentication.AuthenticationLifecycleStateListener
    ) {
        this@AuthenticationProxy.delegate?.addLifecycleListener(lifecycleOwner, listener)
    }

    override fun removeListener(listener: Authentication.AuthenticationStateListener) {
        this@AuthenticationProxy.delegate?.removeListener(listener)
    }
}
