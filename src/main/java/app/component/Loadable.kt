package app.component

import android.content.Context
import app.callbacks.Loader

/** A component loaded with the application context (Compliance is one), under the name the core factory uses. */
typealias Loadable = Loader<Context>
