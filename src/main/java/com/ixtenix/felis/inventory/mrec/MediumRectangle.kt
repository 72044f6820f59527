package com.ixtenix.felis.inventory.mrec

import android.view.ViewGroup

/**
 * Medium rectangle ad that is loaded first and then placed into a caller-supplied container.
 */
interface MediumRectangle {
    /**
     * Load the ad.
     *
     * @param loadCompleted callback to be invoked on a successful load
     * @param loadFailed callback to be invoked on any failure
     */
    fun load(loadCompleted: () -> Unit = {}, loadFailed: () -> Unit = {})

    /**
     * Add and show this inventory in passed [viewGroup].
     *
     * @param viewGroup container the inventory views are shown in
     * @param showCompleted callback to be invoked after showing
     */
    fun show(viewGroup: ViewGroup, showCompleted: () -> Unit = {})
}
