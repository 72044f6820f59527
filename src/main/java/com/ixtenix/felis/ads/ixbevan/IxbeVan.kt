package com.ixtenix.felis.ads.ixbevan

import android.view.ViewGroup

/**
 * Both callbacks default to no-ops, so callers may pass either, both or neither.
 */
interface IxbeVan{

    fun load(
        firstCallback: () -> Unit = {},
        secondCallback: () -> Unit = {}
    )

    fun show(
        container: ViewGroup,
        firstCallback: () -> Unit = {},
        secondCallback: () -> Unit = {}
    )

    fun hide()
}
