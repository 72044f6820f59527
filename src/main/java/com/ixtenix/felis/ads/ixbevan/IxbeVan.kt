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

    /** The load in the form the engine binding hands its callback (a deferred task), without a fail callback. */
    fun load(onLoad: () -> Any?) = load(firstCallback = { onLoad() }, secondCallback = {})

    fun show(
        container: ViewGroup,
        firstCallback: () -> Unit = {},
        secondCallback: () -> Unit = {},
        onClose: () -> Any? = {}
    )

    fun hide()
}
