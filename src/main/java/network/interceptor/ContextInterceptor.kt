package network.interceptor

import android.content.Context
import app.callbacks.Loader
import tk.z_2

/**
 * An interceptor that also receives a Context through Loader before it is used.
 */
interface ContextInterceptor : z_2, Loader<Context>
