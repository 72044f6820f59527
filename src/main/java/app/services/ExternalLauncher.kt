/*
 * Contract for a Loader of Context that launches an intent and reports an action string.
 */
package app.services

import android.content.Context
import android.content.Intent
import app.callbacks.Loader

interface ExternalLauncher : Loader<Context> {

    fun launch(intent: Intent)

    fun getAction(): String
}
