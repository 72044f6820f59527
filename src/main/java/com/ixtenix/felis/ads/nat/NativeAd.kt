package com.ixtenix.felis.ads.nat

interface NativeAd{

    /**
     * Both callbacks default to empty lambdas, so either may be omitted.
     */
    fun load(
        firstCallback: () -> Unit = {},
        secondCallback: () -> Unit = {}
    )

    companion object {
        /** The default first callback of [load]: nothing happens. */
        fun defaultLoadFirstCallback() {}
    }
}
