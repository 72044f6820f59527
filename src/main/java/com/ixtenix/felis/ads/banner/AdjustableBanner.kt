package com.ixtenix.felis.ads.banner

/**
 * A banner that must be loaded explicitly before it is shown.
 */
interface AdjustableBanner : Banner {
    fun load(
        onLoad: () -> Unit = {},
        onFail: () -> Unit = {},
    )

    companion object {
        /** The default onLoad of [load]: nothing happens. */
        fun defaultOnLoad() {}

        /** The default onFail of [load]: nothing happens. */
        fun defaultOnFail() {}
    }
}
