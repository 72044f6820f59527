package com.ixtenix.system.feature.bluetooth

import android.app.Activity.RESULT_OK
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanResult
import android.companion.AssociationRequest
import android.companion.BluetoothLeDeviceFilter
import android.companion.CompanionDeviceManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.DefaultLifecycleObserver as d_2
import androidx.lifecycle.lifecycleScope
import com.ixtenix.system.feature.SystemFeature
import engine.EngineCallback
import event.ActivityResult
import event.EventBus
import event.EventListener
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import scanning.AssociationCallback
import scanning.BluetoothScanningResultCallback
import scanning.DeviceInfo
import util.Logger
import util.MainThread

class BluetoothSystemFeature(
    private var activity: FragmentActivity,
    private var bluetoothScanningResultCallback: BluetoothScanningResultCallback
) : EventListener, d_2, SystemFeature {

    companion object {
        const val TAG = "BluetoothSystemFeature"
        /**
         * Milliseconds, as passed to postDelayed: a 10 s scan window.
         */
        const val DEFAULT_SCAN_TIME = 10000

        /**
         * Request codes that onEvent uses to tell the enable prompt's result from the picker's.
         */
        private const val bluetooth_request_code = 193501
        private const val bluetooth_turn_on_request_code = 980135
    }

    /**
     * Null when the device has no Bluetooth adapter; isSupported and ensureBluetoothEnabled both
     * check for that.
     */
    private val bluetoothAdapter = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        (activity.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
    } else {
        BluetoothAdapter.getDefaultAdapter()
    }

    private var pendingEnable: CompletableDeferred<Boolean>? = null

    init {
        // Registration is posted to the main thread, which LifecycleRegistry.addObserver requires.
        MainThread.post {
            EventBus.addListener(this, -9)
            activity.lifecycle.addObserver(this)
        }
    }

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    private var scanInProgress = false
    private var scanCanceled = false
    override fun q(owner: LifecycleOwner) {}
    override fun v(owner: LifecycleOwner) {}
    override fun P(owner: LifecycleOwner) {}
    override fun I0(owner: LifecycleOwner) {}
    override fun r(owner: LifecycleOwner) {}

    override fun I(owner: LifecycleOwner) {
        Logger.debug(TAG, "onPause - scanInProgress:$scanInProgress - scanCanceled:$scanCanceled")
        // An unfinished, uncanceled scan is marked canceled and the engine gets an empty result
        // now rather than waiting for the picker.
        if (scanInProgress && !scanCanceled) {
            cancelScanning()
            notifyEngine()
        }
    }

    /**
     * Always returns a JSON array string: "[]" for null, else one object, e.g. DeviceInfo("Pad",
     * "AA:BB") gives [{"name":"Pad","address":"AA:BB"}]; JSON errors are swallowed, leaving the
     * array empty.
     */
    fun deviceToJson(device: DeviceInfo?): String {
        val devicesArr = JSONArray()
        runCatching {
            device?.let { deviceInfo ->
                val deviceJson = JSONObject().apply {
                    put("name", deviceInfo.name)
                    put("address", deviceInfo.address)
                }
                devicesArr.put(deviceJson)
            }
        }
        return devicesArr.toString()
    }

    fun notifyEngine(device: DeviceInfo? = null) {
        Logger.debug(TAG, "notifyEngine: ${deviceToJson(device)}")
        // Throws ClassCastException if the callback passed in is not also an EngineCallback.
        val engineCallback = bluetoothScanningResultCallback as EngineCallback
        engineCallback.messenger.sendMessage("GameBud", "_OnBluetoothScanComplete", deviceToJson(device))
    }

    fun startScanning(namePattern: String?) {
        Logger.debug(TAG, "startScanning")
        if (!isSupported) {
            notifyEngine()
            return
        }
        // Runs in the activity's lifecycleScope, so a wait for the enable prompt ends if the
        // activity is destroyed.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            if (!ensureBluetoothEnabled()) {
                Logger.debug(TAG, "bluetooth turn on rejected")
                notifyEngine()
                return@launch
            }
            scanForDevices(namePattern)
        }
    }

    fun cancelScanning() {
        Logger.debug(TAG, "cancelScanning")
        if (scanInProgress) {
            scanCanceled = true
        }
    }

    private suspend fun ensureBluetoothEnabled(): Boolean {
        if (bluetoothAdapter == null) return false
        if (bluetoothAdapter.isEnabled) return true
        // Suspends until onEvent completes this deferred with the prompt's result; if no result
        // arrives, the coroutine stays suspended.
        pendingEnable = CompletableDeferred()
        val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
        activity.startActivityForResult(intent, bluetooth_turn_on_request_code)
        return pendingEnable!!.await()
    }

    /**
     * Shows the system companion device picker, filtered by device name when a pattern is given.
     */
    private fun scanForDevices(namePattern: String?) {
        Logger.debug(TAG, "scanForDevices")
        // The cancel flag is reset even when a scan is already running, so a repeated call
        // restarts both the flag and the timeout.
        scanCanceled = false
        if (!scanInProgress) {
            scanInProgress = true
            val deviceManager =
                activity.getSystemService(Context.COMPANION_DEVICE_SERVICE) as CompanionDeviceManager
            val deviceFilter: BluetoothLeDeviceFilter = BluetoothLeDeviceFilter.Builder()
                .setNamePattern(namePattern?.toPattern()).build()
            val pairingRequest: AssociationRequest = AssociationRequest.Builder()
                .addDeviceFilter(deviceFilter).build()
            deviceManager.associate(pairingRequest, AssociationCallback(this), null)
        } else {
            Logger.debug(TAG, "scan already in progress")
        }
        // Drops any earlier timeout so the 10 s window restarts; when it fires, cancelScanning
        // only sets scanCanceled, without closing the picker or notifying the engine.
        mainHandler.removeCallbacksAndMessages(null)
        mainHandler.postDelayed(this::cancelScanning, DEFAULT_SCAN_TIME.toLong())
    }

    override fun onEvent(eventId: Int, data: Any?) {
        when (eventId) {
            -9 -> {
                val activityResult = data as ActivityResult
                val resultCode = activityResult.resultCode
                val requestCode = activityResult.requestCode
                val resultData = activityResult.data
                when (requestCode) {
                    bluetooth_turn_on_request_code -> {
                        // Only RESULT_OK counts as enabled; the deferred is then cleared so the
                        // next request creates a new one.
                        pendingEnable?.complete(resultCode == RESULT_OK)
                        pendingEnable = null
                    }
                    bluetooth_request_code -> {
                        // A non-OK result or a missing extra yields null, which the engine
                        // receives as "[]".
                        val device = if (resultCode == RESULT_OK) {
                            @Suppress("DEPRECATION")
                            val deviceToPair: ScanResult? =
                                resultData?.getParcelableExtra(CompanionDeviceManager.EXTRA_DEVICE)
                            deviceToPair?.device?.let { btDevice ->
                                DeviceInfo(btDevice.name, btDevice.address)
                            }
                        } else null
                        Logger.debug(TAG, "onActivityResult - device: ${device?.name}")
                        // Clearing the flag lets the next scanForDevices open a new picker.
                        scanInProgress = false
                        notifyEngine(device)
                    }
                }
            }
        }
    }

    /**
     * Needs an adapter, API 26 or later for the companion device APIs, and both the BLE and
     * companion device setup features.
     */
    override val isSupported: Boolean
        get() = (bluetoothAdapter != null
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && activity.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
                && activity.packageManager.hasSystemFeature(PackageManager.FEATURE_COMPANION_DEVICE_SETUP))
}
