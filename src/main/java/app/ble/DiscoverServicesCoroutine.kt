/*
 * Asks the GATT connection to start service discovery and retries every two seconds until the
 * request is accepted. A null connection is only logged.
 */
package app.ble

import android.bluetooth.BluetoothGatt
import android.util.Log
import kotlinx.coroutines.delay

class DiscoverServicesCoroutine(private val gatt: BluetoothGatt?) {
    suspend operator fun invoke() {

        gatt?.let { gattInstance ->
            var isDiscovered = gattInstance.discoverServices()
            Log.d("DEBUG", "isDiscovered - $isDiscovered")
            // The loop ends only when a call to discoverServices returns true, so this suspends
            // for as long as requests keep being refused.
            while (!isDiscovered) {
                delay(2000L)
                isDiscovered = gattInstance.discoverServices()
                Log.d("DEBUG", "isDiscovered - $isDiscovered")
            }
        }?: Log.d("DEBUG", "gatt is null")
    }
}
