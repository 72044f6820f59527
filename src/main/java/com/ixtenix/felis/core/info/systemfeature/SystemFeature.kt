/*
 * Extends Loader over Context with an id, a support check and a no-op activity-result hook.
 */
package com.ixtenix.felis.core.info.systemfeature

import android.content.Context
import android.content.Intent
import app.callbacks.Loader

interface SystemFeature : Loader<Context> {

    val id: String

    fun isSupported(): Boolean

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}
}
