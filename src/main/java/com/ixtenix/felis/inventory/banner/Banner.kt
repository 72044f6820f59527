package com.ixtenix.felis.inventory.banner

import android.graphics.Rect
import android.view.ViewGroup
import bounds.Bounds

/**
 * A banner slot placed into a caller-owned container.
 */
interface Banner {
    fun align(to: Alignment)

    /**
     * Both callbacks default to no-ops, so callers may omit either one.
     */
    fun show(
        container: ViewGroup,
        onBounds: (Bounds<Rect>) -> Unit = {},
        onLoaded: () -> Unit = {}
    )

    fun hide()

    enum class Alignment {
        ALIGN_CHILD_TOP, ALIGN_CHILD_BOTTOM
    }
}
