/*
 * Contract for a Loader of Context whose only operation launches an intent.
 */
package app.services

import android.content.Context
import android.content.Intent
import app.callbacks.Loader

interface IntentHandler : Loader<Context> {

    fun launch(intent: Intent)
}
