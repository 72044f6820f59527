/*
 * Each get builds a new service from the current activity, so sharing depends on the graph's
 * scoping, not on this factory.
 */
package app.di.activity

import app.dispatch.HostActivity
import dagger.internal.Factory
import javax.inject.Provider
import talkback.TalkbackService

/** Builds the activity's talkback service; the graph caches it, so the binding and other users share one. */
class TalkbackServiceFactory(private val activityProvider: Provider<HostActivity>) : Factory<TalkbackService> {
    override fun get(): TalkbackService = TalkbackService(activityProvider.get())
}
