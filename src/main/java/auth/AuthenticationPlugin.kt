package auth

import android.content.Context
import app.callbacks.Loader

/** A sign-in plug-in found by ServiceLoader; it is loaded with the activity before it is used. */
interface AuthenticationPlugin : Loader<Context>
