/*
 * Empties the device manager's pending-connection queue one entry at a time, opening each through
 * createNewConnection with a pause between entries. The running flag is set for the duration of
 * the drain.
 */
package app.ble

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlin.coroutines.Continuation

/**
 * The block that BluetoothDeviceManager.connect launches: it drains the manager's queue.
 */
class QueueDrainCoroutine(
    private val deviceManager: BluetoothDeviceManager,
    completion: Continuation<Unit>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = queueDrainCoroutine(deviceManager)
}

suspend fun queueDrainCoroutine(deviceManager: BluetoothDeviceManager) {
    deviceManager.running = true
    try {
        // The loop ends only when pop throws NoSuchElementException, which the catch treats as an
        // empty queue.
        while (true) {
            deviceManager.pendingConnections.pop().apply {
                BluetoothDeviceManager.createNewConnection(deviceManager, first, second)
                // Waits 3000 ms after each connection attempt before taking the next entry.
                delay(3000)
            }
        }
    } catch (_: NoSuchElementException) {
        // no pending connections left
        deviceManager.running = false
    }
}
