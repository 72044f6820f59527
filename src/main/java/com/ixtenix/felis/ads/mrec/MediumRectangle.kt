package com.ixtenix.felis.ads.mrec

import android.view.ViewGroup

interface MediumRectangle{

    /**
     * Both callbacks default to empty lambdas, so a caller can ignore either outcome.
     */
    fun load(
        firstCallback: () -> Unit = {},
        secondCallback: () -> Unit = {}
    )

    fun show(
        container: ViewGroup,
        callback: () -> Unit = {}
    )

    companion object {
        /** The default second callback of [load]: nothing happens. */
        fun defaultLoadSecondCallback() {}
    }
}
