package com.ixtenix.felis.inventory.nat

/**
 * Native ad inventory exposing only loading; callbacks default to no-ops.
 */
interface NativeInventory {
    /**
     * Load the ad.
     *
     * @param loadCompleted callback to be invoked on a successful load
     * @param loadFailed callback to be invoked on any failure
     */
    fun load(loadCompleted: () -> Unit = {}, loadFailed: () -> Unit = {})
}
