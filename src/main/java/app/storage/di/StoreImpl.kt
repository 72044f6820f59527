/*
 * Each open returns the same private file; changing NAME would open a different one.
 */
package app.storage.di

import android.content.Context
import android.content.SharedPreferences

/**
 * The store's preferences file: opens it on a context.
 */
class StoreImpl {

    fun open(context: Context): SharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    private companion object {
        const val NAME = "FelisLoadingScreen"
    }
}
