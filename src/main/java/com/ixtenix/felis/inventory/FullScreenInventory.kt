/*
 * Contract for a full-screen inventory component: it loads with success or failure callbacks,
 * reports availability, and shows with rewarded, closed and failed callbacks.
 */
package com.ixtenix.felis.inventory

import android.content.Context
import component.Component

interface FullScreenInventory : Component<Context> {

    fun show(
        onRewarded: (String) -> Unit = { _ -> },
        onClosed: (String, Boolean) -> Unit = { _, _ -> },
        onFailed: (String) -> Unit = {}
    ): Boolean

    fun load(onLoaded: () -> Unit = {}, onLoadFailed: () -> Unit = {})

    fun isAvailable(): Boolean
}
