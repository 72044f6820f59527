package com.ixtenix.felis.ads.banner

import android.view.ViewGroup
import kotlinx.coroutines.flow.Flow

/**
 * A banner slot placed into a caller-owned container.
 */
interface Banner {
    fun setPosition(to: Position)

    /**
     * (width, height) of the shown banner as its layout changes; null until a show reaches a container.
     */
    val sizeUpdates: Flow<Pair<Int, Int>>?

    /**
     * Both callbacks default to no-ops, so callers may omit either one.
     */
    fun show(
        container: ViewGroup,
        onShown: (String) -> Unit = {},
        onFail: (String, String) -> Unit = { _, _ -> }
    )

    fun hide()

    enum class Position {
        ALIGN_CHILD_TOP, ALIGN_CHILD_BOTTOM
    }
}
