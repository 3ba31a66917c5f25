package app.ble

import kotlinx.coroutines.delay

suspend fun queueDrainCoroutine(deviceManager: BluetoothDeviceManager) {
    deviceManager.running = true
    try {
        // The loop ends only through the NoSuchElementException thrown by pop on an empty queue,
        // and running stays true until then.
        while (true) {
            deviceManager.pendingConnections.pop().apply {
                BluetoothDeviceManager.createConnection(deviceManager, first, second)
                // This spaces connection attempts three seconds apart.
                delay(3000)
            }
        }
    } catch (_: NoSuchElementException) {
        // no pending connections left
        deviceManager.running = false
    }
}
