/*
 * Single Function1 type whose behaviour is chosen by the integer kind given at construction.
 * invoke casts its argument to the type that kind expects and acts on it, and the companion object
 * holds one shared instance per kind.
 */
package app.remoteconfig

import android.net.NetworkCapabilities
import com.ixtenix.felis.core.session.Session.SessionListener
import networking.client.CacheConfigBuilder

class LambdaDispatcher<in T>(val kind: Int) : Function1<T, Any?> {
    override fun invoke(value: T): Any? = when (kind) {
        0 -> {
            // Kind 0 hands the list to u_2.r and returns Unit.
            kotlin.collections.u_2.r(value as List<*>)
            Unit
        }
        1 -> {
            (value as CacheConfigBuilder).enabled = false
            Unit
        }
        // Kind 2 is the only branch returning a value: true when the network capability is
        // validated.
        2 -> (value as NetworkCapabilities).hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        3 -> {
            (value as SessionListener).pauseSession()
            Unit
        }
        // kind 4 and any other value do nothing
        else -> Unit
    }

    companion object {
        val CLEAR_LIST = LambdaDispatcher<List<*>?>(0)
        val DISABLE_CACHE = LambdaDispatcher<CacheConfigBuilder?>(1)
        val HAS_INTERNET_CAPABILITY = LambdaDispatcher<NetworkCapabilities?>(2)
        val PAUSE_SESSION = LambdaDispatcher<SessionListener?>(3)
        val NOOP_STRING = LambdaDispatcher<String?>(4)
    }
}
