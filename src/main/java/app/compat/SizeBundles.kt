/*
 * Wraps Bundle.putSize and putSizeF so BundleFactory can store Size and SizeF values; null values
 * pass through.
 */
package app.compat

import android.os.Bundle
import android.util.Size
import android.util.SizeF

object SizeBundles {
    fun putSize(bundle: Bundle, key: String, value: Size?) {
        bundle.putSize(key, value)
    }

    fun putSizeF(bundle: Bundle, key: String, value: SizeF?) {
        bundle.putSizeF(key, value)
    }
}
