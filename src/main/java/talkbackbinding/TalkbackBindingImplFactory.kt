/*
 * Factory with a single provider, whose service each new binding wraps.
 */
package talkbackbinding

import dagger.internal.Factory
import javax.inject.Provider
import talkback.TalkbackService

/** Builds a new talkback binding on each get(), over the provider's talkback service. */
class TalkbackBindingImplFactory(
    private val talkbackServiceProvider: Provider<TalkbackService>,
) : Factory<TalkbackBindingImpl> {
    /**
     * Bindings share a service only if the provider returns the same one.
     */
    override fun get(): TalkbackBindingImpl = TalkbackBindingImpl(talkbackServiceProvider.get())
}
