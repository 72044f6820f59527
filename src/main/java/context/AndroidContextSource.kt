package context

import android.content.Context
import app.callbacks.Loader

/**
 * A [Loader] that sources an Android [Context].
 */
interface AndroidContextSource : Loader<Context>
