/*
 * A bound Android service that owns a BluetoothDeviceManager and relays every device message to
 * its registered PeripheryListeners. Binding attaches the fan-out observer to the manager and
 * starts listening for Bluetooth adapter state changes. Unbinding stops listening and resets the
 * manager. The companion's saveSetting stores string settings in the service's private
 * preferences.
 */
package com.zendezo.integrationservicenew

import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder
import app.bluetooth.IntegrationService
import app.bluetooth.PeripheryListener
import app.ble.BluetoothDeviceManager
import app.ble.DeviceManager
import app.periphery.connection.observer.MessageObserver
import app.periphery.message.PeripheryDeviceMessage

class IntegrationServiceImpl : Service() {
    @JvmField val nevaTag = "NEVA-1"
    @JvmField val nevaKiTag = "NEVA-KI"
    @JvmField val nameKey = "NAME"
    @JvmField val macKey = "MAC"

    /**
     * The lazy delegate postpones getSystemService until first access rather than doing it at
     * construction.
     */
    @JvmField val bluetoothManager = lazy {
        getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
    }

    @JvmField var listeners = ArrayList<PeripheryListener>()
    val deviceManager: DeviceManager = BluetoothDeviceManager(this)

    companion object {
        // A null value returns without writing. The preferences file is named after this class's
        // simple name, and apply() commits asynchronously.
        @JvmStatic fun saveSetting(service: IntegrationServiceImpl, key: String?, value: String?) {
            if (value == null) return
            val editor = service.getSharedPreferences(
                IntegrationServiceImpl::class.java.simpleName, MODE_PRIVATE
            ).edit()
            editor.putString(key, value)
            editor.apply()
        }
    }

    val stateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == BluetoothAdapter.ACTION_STATE_CHANGED) {
                // Only STATE_OFF has an effect, disconnecting every device; the other states are
                // ignored.
                when (intent?.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)) {
                    BluetoothAdapter.STATE_TURNING_OFF -> {}
                    BluetoothAdapter.STATE_OFF -> {
                        deviceManager.disconnectAll()
                    }
                    BluetoothAdapter.STATE_ON -> {}
                }
            }
        }
    }

    /**
     * Forwards each message to every listener in list order.
     */
    val responseObserver: MessageObserver = object : MessageObserver {
        override fun onMessage(message: PeripheryDeviceMessage) {
            listeners.forEach {
                it.onMessage(message)
            }
        }
    }

    class IntegrationServiceBinder(@JvmField val service: IntegrationServiceImpl) : IntegrationService.ServiceBinder()

    val binder = IntegrationServiceBinder(this)

    /**
     * Each bind sets the observer and registers the receiver; onUnbind undoes the registration, so
     * the two calls must stay paired.
     */
    override fun onBind(intent: Intent?): IBinder {
        deviceManager.setObserver(responseObserver)
        registerReceiver(stateReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
        return binder
    }

    override fun onUnbind(intent: Intent?): Boolean {
        unregisterReceiver(stateReceiver)
        // Resets the manager after the receiver is removed, so an adapter-off broadcast cannot
        // reach it during the reset.
        deviceManager.reset()
        return super.onUnbind(intent)
    }
}
