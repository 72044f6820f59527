/*
 * Provider of preferences, built by having StoreImpl open them on a context.
 */
package services

import android.content.Context
import android.content.SharedPreferences
import app.storage.di.StoreImpl
import javax.inject.Provider

/**
 * The store's dependency: the preferences that [StoreImpl] opens on the app's context.
 */
class StoreDependencyFactory(
    private val contextProvider: Provider<Context>,
    private val storeImplProvider: Provider<StoreImpl>,
) : Provider<SharedPreferences> {
    /**
     * Both providers are asked, and open runs, on every call.
     */
    override fun get(): SharedPreferences = storeImplProvider.get().open(contextProvider.get())
}
