/*
 * Supplies the fragment's arguments Bundle on demand, failing with IllegalStateException when the
 * fragment has none.
 */
package com.ixtenix.felis.ui.webview

import android.os.Bundle
import androidx.fragment.app.Fragment

class ArgumentsProvider(private val fragment: Fragment): () -> Bundle {
    override fun invoke(): Bundle {
        return fragment.arguments ?: error("Fragment ${fragment} has null arguments")
    }
}
