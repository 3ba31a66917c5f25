/*
 * Manages one BLE GATT link: once connected it discovers services, takes the write, notify,
 * descriptor and service UUIDs from the last service, enables notifications, and then reports
 * connect state "2". Outgoing data is split into chunks by ChunkBuffer and sent one chunk at a
 * time. write starts the first chunk, and onCharacteristicWrite sends each later chunk after the
 * previous one completes. dataDeque and the writing flag are shared across these callbacks and
 * guarded by dequeLock. Incoming notifications go through the Frame collector and MessageParser,
 * are wrapped in a device-name message, and are passed to responseObserver.
 */
package app.ble

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.DeadObjectException
import android.util.Log
import app.periphery.connection.buffer.ChunkBuffer
import app.periphery.connection.observer.MessageObserver
import app.periphery.connection.observer.parser.MessageParser
import app.periphery.connection.observer.protocol.Frame
import app.periphery.message.PeripheryDeviceMessage
import app.protocol.DeviceProperty
import app.protocol.ParameterKind
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.UUID

@SuppressLint("MissingPermission")
class BluetoothGattHandler(
    @JvmField val context: Context,
    @JvmField var deviceName: String,
    @JvmField var deviceMacAddress: String,
    var bleDataCollector: Frame,
    var bleDataParser: MessageParser,
) : Device {
    val bluetoothManager: BluetoothManager by lazy {
        context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
    }
    /**
     * Exposed as the Lazy object itself, so callers read .value; the adapter it yields can be
     * null.
     */
    @JvmField val bluetoothAdapterLazy = lazy<BluetoothAdapter?> {
        bluetoothManager.adapter
    }

    /**
     * These UUIDs are assigned only in onServicesDiscovered, and reading one before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var uuidCharWrite: UUID
    lateinit var uuidCharNotify: UUID
    lateinit var uuidCharConfig: UUID
    lateinit var uuidCharDevice: UUID

    /**
     * Set true only in onDescriptorWrite, once notifications are requested, and false on
     * STATE_DISCONNECTED.
     */
    @JvmField var connected = false
    /**
     * True while a chunk write is outstanding, so write only enqueues and does not start a second
     * concurrent write.
     */
    var writing = false
    var gatt: BluetoothGatt? = null
    var responseObserver: MessageObserver? = null
    val dataDeque = ChunkBuffer()

    /**
     * Collects the bytes of every chunk whose write reported GATT_SUCCESS, in send order.
     */
    var writeBuffer = ArrayList<Byte>()

    override fun write(data: ByteArray): Unit = synchronized(dequeLock) {
        dataDeque.addPacket(data)
        // Only the first write starts sending. Later chunks are sent from onCharacteristicWrite as
        // each write completes, so one write is outstanding at a time. A chunk that cannot be
        // written yet goes back to the head; onDescriptorWrite sends it once notifications are on.
        if (!writing) {
            writing = true

            val chunk = dataDeque.pollChunk()
            if (!writeData(packet = chunk)) {
                dataDeque.pushChunk(chunk)
                writing = false
            }
        }
    }

    /**
     * The callback methods read this only when they run, after construction, so declaring it below
     * write is harmless.
     */
    val dequeLock = Any()

    @JvmField val gattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
            Log.d("DEBUG", "onConnectionStateChange status $status newState $newState")
            val connState = when (newState) {
                BluetoothProfile.STATE_CONNECTED -> {
                    Log.d("DEBUG", "connected")
                    // Service discovery runs on Dispatchers.IO rather than on the callback thread,
                    // and the early return skips the state log below.
                    CoroutineScope(Dispatchers.IO).launch {
                        DiscoverServicesCoroutine(gatt)()
                    }
                    return
                }
                BluetoothProfile.STATE_CONNECTING -> "connecting"
                BluetoothProfile.STATE_DISCONNECTED -> {
                    connected = false
                    notifyConnectState("0")
                    return
                }
                else -> "problem"
            }
            Log.d("DEBUG", connState)
        }

        // Runs under dequeLock so the send that follows each completed write cannot interleave
        // with write() taking a chunk.
        override fun onCharacteristicWrite(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?,
            status: Int,
        ): Unit = synchronized(dequeLock) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                writeBuffer.addAll(characteristic?.value?.toTypedArray() as Array<Byte>)
                try {
                    // pollChunk throws NoSuchElementException when the queue is empty, and the
                    // catch treats that as the end of the transfer.
                    writeData(dataDeque.pollChunk())
                    responseObserver?.onMessage(
                        createMessageWithDeviceName(
                            createDeviceMessage(
                                "${ParameterKind.PROGRESS.code}",
                                "${(dataDeque.chunkCount - dataDeque.chunks.size) / dataDeque.chunkCount * 100.0}",
                            )
                        )
                    )
                } catch (_: NoSuchElementException) {
                    // Clearing the queue and resetting writing lets the next write() call start a
                    // fresh transfer.
                    dataDeque.chunks.clear()
                    writing = false
                }
            } else {
                if (status == 133) {
                    // requeue the chunk that failed to be written and send it again
                    characteristic?.value?.let { dataDeque.pushChunk(it); writeData(dataDeque.pollChunk()) }
                }
            }
        }

        override fun onCharacteristicChanged(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?,
        ) {
            if (characteristic == null) return
            val value = characteristic.value ?: return
            // Each notification value goes to the Frame collector, and encode and parse run only
            // when validate accepts it.
            if (!bleDataCollector.validate(value)) return
            try {
                val encoded = bleDataCollector.encode()
                responseObserver?.onMessage(
                    createMessageWithDeviceName(bleDataParser.parse(encoded))
                )
            } catch (_: DeadObjectException) {
                // A DeadObjectException raised while delivering the message ends the link.
                disconnect()
            }
        }

        // The status argument is ignored. Any chunk pushed back by write() before notifications
        // were on is sent from here.
        override fun onDescriptorWrite(
            gatt: BluetoothGatt?, descriptor: BluetoothGattDescriptor?, status: Int,
        ) {
            notifyConnectState("2")
            connected = true
            synchronized(dequeLock) {
                if (dataDeque.chunks.isNotEmpty()) {
                    writing = true
                    val chunk = dataDeque.pollChunk()
                    writeData(packet = chunk)
                }
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
            Log.d("DEBUG", "onServicesDiscovered $status")
            // This stays false unless discovery succeeded, at least one service exists and all
            // four UUIDs are set.
            var validated = false
            if (status == BluetoothGatt.GATT_SUCCESS) {
                val services = gatt?.services
                if (services != null && services.isNotEmpty()) {
                    // the last discovered service is used
                    services.last().apply {
                        uuidCharDevice = uuid
                        for (characteristic in characteristics) {
                            // Properties are matched by exact value, so a characteristic with any
                            // other combination is skipped; if several characteristics match, the
                            // last one wins.
                            when (characteristic.properties) {
                                18 -> {
                                    // read + notify: incoming data
                                    uuidCharNotify = characteristic.uuid
                                    // Assumes the notify characteristic has at least one
                                    // descriptor, because first() throws on an empty list.
                                    uuidCharConfig = characteristic.descriptors.first().uuid
                                }
                                24,
                                28,
                                -> {
                                    // write: outgoing data
                                    uuidCharWrite = characteristic.uuid
                                }
                            }
                        }
                        validated =
                            (::uuidCharWrite.isInitialized && ::uuidCharNotify.isInitialized &&
                                    ::uuidCharConfig.isInitialized && ::uuidCharDevice.isInitialized)

                    }
                }
            }
            if (validated) {
                // Uses the gatt field, not the callback's argument. The descriptor write completes
                // in onDescriptorWrite, which marks the link connected.
                GlobalScope.launch(Dispatchers.Main) {

                    this@BluetoothGattHandler.gatt?.getService(uuidCharDevice)?.getCharacteristic(uuidCharNotify)
                        ?.let { characteristic ->
                            this@BluetoothGattHandler.gatt?.setCharacteristicNotification(characteristic, true)
                            this@BluetoothGattHandler.gatt?.let { g ->
                                val descriptor = characteristic.getDescriptor(uuidCharConfig)?.apply {
                                    value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                                }
                                g.writeDescriptor(descriptor)
                            }
                        }
                }
            } else {
                // A failed discovery, an empty service list or any missing UUID ends the
                // connection.
                disconnect()
            }
        }
    }

    /**
     * Nests the message under a DEVICE_NAME message whose value is deviceName, for example
     * DEVICE_NAME(deviceName) containing CONNECT_STATE("2").
     */
    fun createMessageWithDeviceName(message: PeripheryDeviceMessage): PeripheryDeviceMessage {
        val code = "${DeviceProperty.DEVICE_NAME.code}"
        return createDeviceMessage(code, deviceName, arrayListOf(message))
    }

    /**
     * Each call that omits messages gets its own new empty list.
     */
    fun createDeviceMessage(
        code: String,
        value: String? = null,
        messages: ArrayList<PeripheryDeviceMessage> = ArrayList(),
    ): PeripheryDeviceMessage {
        return PeripheryDeviceMessage(code, value, messages)
    }


    /**
     * Returns writeCharacteristic's result. It returns false when uuidCharWrite is unset or the
     * gatt field is null. uuidCharDevice is assigned before uuidCharWrite, so it is set whenever
     * this check passes.
     */
    fun writeData(packet: ByteArray): Boolean {
        if (::uuidCharWrite.isInitialized) {
            gatt?.let { g ->
                g.getService(uuidCharDevice)?.getCharacteristic(uuidCharWrite)
                    ?.apply {
                        value = packet
                    }.let { b ->
                        return g.writeCharacteristic(
                            b
                        )
                    }
            }
        }

        return false
    }

    /**
     * Drops the queued chunks and releases the GATT client; after this writeData returns false
     * until gatt is set again.
     */
    override fun stopTransmission() {
        dataDeque.chunks.clear()
        try {
            gatt?.close()
        } catch (_: DeadObjectException) {
            Log.d("DEBUG", "DeadObjectException")
        }
        gatt = null
    }

    /**
     * In this class "0" is sent on disconnect and "2" once notifications are requested.
     */
    fun notifyConnectState(connectionStateMessage: String) {
        responseObserver?.onMessage(
            createMessageWithDeviceName(
                createDeviceMessage(
                    "${DeviceProperty.CONNECT_STATE.code}",
                    connectionStateMessage
                )
            )
        )
    }

    override fun getDeviceName() = deviceName

    override fun setObserver(observer: MessageObserver) {
        responseObserver = observer
    }


    override fun isConnected(): Boolean {
        return connected
    }


    /**
     * Only requests the disconnect; the state change arrives later through
     * onConnectionStateChange, and gatt is not closed here.
     */
    override fun disconnect() {
        try {
            gatt?.disconnect()
        } catch (_: DeadObjectException) {
            Log.d("DEBUG", "DeadObjectException")
        }
    }

    /**
     * Only detaches the observer, so later callbacks deliver nothing.
     */
    override fun close() {
        responseObserver = null
    }


}
