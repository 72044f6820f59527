/*
 * The wrapper computes the delegate's value on the first get and returns that same value
 * afterwards, using double-checked locking.
 */
package app.di.activity

import dagger.internal.DoubleCheck
import dagger.internal.Provider

/**
 * Dagger's DoubleCheck.provider for the activity graph's Kotlin factories: with both of its overloads (Dagger's and
 * javax's Provider) a Kotlin factory class matches two, so the graph calls the one for Dagger's Provider here.
 */
object ScopedProvider {
    fun <T> provider(delegate: Provider<T>): Provider<T> = DoubleCheck.provider(delegate)
}
