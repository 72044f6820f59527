/*
 * A Context loader that can also check, suspending, consent per key.
 */
package app.datacheck

import android.content.Context
import app.callbacks.Loader

interface AppDataChecker : Loader<Context> {
    suspend fun hasConsent(key: String): Boolean
}
