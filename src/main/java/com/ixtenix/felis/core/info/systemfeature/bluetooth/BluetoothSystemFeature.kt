/*
 * Declares the Bluetooth system feature: it asks for permission through an activity, reports to a
 * BluetoothCallback, and starts or cancels a scan narrowed by a filter string.
 */
package com.ixtenix.felis.core.info.systemfeature.bluetooth

import androidx.fragment.app.FragmentActivity as q_2

import com.ixtenix.felis.core.info.systemfeature.SystemFeature

import bluetooth.BluetoothCallback

interface BluetoothSystemFeature : SystemFeature {
    fun requestPermission(activity: q_2, callback: BluetoothCallback)

    fun startScanning(filter: String)

    fun cancelScanning()
}
