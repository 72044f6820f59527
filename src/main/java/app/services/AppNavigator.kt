/*
 * Contract for a Loader of Context that launches intents, names its screen and can be dismissed.
 */
package app.services

import android.content.Context
import android.content.Intent
import app.callbacks.Loader

interface AppNavigator : Loader<Context> {

    fun launch(intent: Intent)

    fun getScreenName(): String

    fun dismiss()
}
