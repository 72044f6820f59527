/*
 * Creates a new ChatSessionImpl on each get() from the host activity, the engine messenger and
 * authentication. It also passes a lifecycle helper and a chat helper, both derived from that same
 * activity. The chat helper comes from the shared ChatSessionHelper instance, which receives a
 * LazyProvider wrapping the activity.
 */
package app.di.activity

import ads.inventory.LazyProvider
import app.dispatch.HostActivity
import chat.ChatSessionHelper
import chatbinding.ChatSessionImpl
import com.ixtenix.felis.authentication.Authentication
import dagger.internal.Factory
import lifecycle.LifecycleOwnerHelper
import messaging.EngineMessenger
import javax.inject.Provider

class ChatSessionFactory(
    private val activityProvider: Provider<HostActivity>,
    private val engineMessengerProvider: Provider<EngineMessenger>,
    private val authenticationProvider: Provider<Authentication>
) : Factory<ChatSessionImpl> {
    override fun get(): ChatSessionImpl {
        val activity = activityProvider.get()
        val engineMessenger = engineMessengerProvider.get()
        val authentication = authenticationProvider.get()
        // All three providers are read before construction, and the helper is derived from the
        // same activity instance that is passed as the first argument.
        val lifecycleHelper = LifecycleOwnerHelper.create(activity)
        return ChatSessionImpl(
            activity,
            lifecycleHelper,
            engineMessenger,
            authentication,
            ChatSessionHelper.getInstance().create(activity, LazyProvider(activity, 1))
        )
    }
}
