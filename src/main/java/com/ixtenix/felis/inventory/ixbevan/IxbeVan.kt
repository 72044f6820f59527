/*
 * Loads an inventory, shows it into a given ViewGroup and hides it, with optional result callbacks
 * that default to no-ops.
 */
package com.ixtenix.felis.inventory.ixbevan

import android.view.ViewGroup

interface IxbeVan {
    fun show(
        group: ViewGroup,
        onSuccess: () -> Unit = {},
        onFailure: () -> Unit = {}
    )

    fun load(
        onSuccess: () -> Unit = {},
        onFailure: () -> Unit = {}
    )

    fun hide()
}
