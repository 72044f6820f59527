/*
 * Combines an OkHttp interceptor with a Loader that receives an Android Context.
 */
package network.interceptor

import android.content.Context
import app.callbacks.Loader
import okhttp3.Interceptor

interface ContextInterceptor : Interceptor, Loader<Context>
