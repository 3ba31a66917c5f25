/*
 * Tracks one device handler per device name and routes connect, send and disconnect calls to them.
 * A connect call tears down any handler already registered under the name, queues the name and MAC
 * pair, and launches a QueueDrainCoroutine on the main dispatcher when running is false.
 * createNewConnection picks a frame and a parser from the device type, builds a
 * BluetoothGattHandler, opens its GATT connection and stores it in devices. Each handler gets a
 * ManagerObserver, which passes incoming messages to responseObserver, so setObserver and reset
 * change where messages go for every device.
 */
package app.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.util.Log;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import app.periphery.connection.observer.MessageObserver;
import app.periphery.connection.observer.parser.MessageParser;
import app.periphery.connection.observer.protocol.Frame;
import app.device.DeviceRegistry;
import app.device.DeviceType;
import app.device.height.decode.HeightBuffer;
import app.msg.attr.AttrMessageParser;
import app.filter.ByteBuffer;
import app.msg.command.CommandMessageParser;
import app.frame.ChunkFrameAssembler;
import app.measure.task.PeripheryParser;
import app.frame.stub.NullFrameAssembler;
import app.measure.stub.StubMeasureParser;
import app.frame.pattern.PatternFrameAssembler;
import app.periphery.core.device.pattern.parser.PatternMessageParser;
import app.device.track.decode.TrackBuffer;
import app.device.track.parse.TrackMessageParser;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class BluetoothDeviceManager implements DeviceManager {

    /**
     * For communicate outside
     */
    public MessageObserver responseObserver;
    /**
     * Passed to every BluetoothGattHandler that createNewConnection builds; the handler uses it
     * when it opens the GATT connection.
     */
    public final Context context;

    /**
     * Connected devices
     */
    public final HashMap<String, Device> devices;

    /**
     * Name and MAC pairs queued by connect in call order; the same name can be queued more than
     * once.
     */
    public final ArrayDeque<Pair<String, String>> pendingConnections;
    /**
     * connect launches a new drain coroutine only while this is false.
     */
    public boolean running;

    public BluetoothDeviceManager(Context context) {

        // Throws at once when the caller passes null, before any state changes.
        Intrinsics.checkParameterIsNotNull(context, "context");

        this.context = context;
        devices = new HashMap();
        pendingConnections = new ArrayDeque<>();
    }

    @Override
    public void connect(String deviceName, String deviceMacAddress) {

        Intrinsics.checkParameterIsNotNull(deviceName, "deviceName");
        Intrinsics.checkParameterIsNotNull(deviceMacAddress, "deviceMacAddress");
        Log.d("DEBUG", "connect");

        // A repeated connect to a known name first disconnects the old handler and stops its
        // transmission, then drops it from the map before the new pair is queued.
        if (devices.containsKey(deviceName)) {

            Device device = devices.get(deviceName);
            if (device != null) {
                device.disconnect();
                device.stopTransmission();
            }

            devices.remove(deviceName);
        }

        pendingConnections.add(new Pair(deviceName, deviceMacAddress));
        if(!running) {
            // Runs on the main dispatcher in a new scope with no parent job, so the coroutine is
            // not cancelled along with any caller scope.
            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new QueueDrainCoroutine(this, null));
        }
    }

    @Override
    public void disconnect(String deviceName) {

        Intrinsics.checkParameterIsNotNull(deviceName, "deviceName");

        Collection<Device> connectedDevices = devices.values();
        Intrinsics.checkExpressionValueIsNotNull(connectedDevices, "connectedDeviceHashMap.values");
        // Iterates over a copy of the values because devices.remove inside the loop would break an
        // iterator over the live map view.
        Iterator iterator = CollectionsKt.toMutableList(connectedDevices).iterator();

        while (iterator.hasNext()) {

            Device connectedDevice = (Device) iterator.next();

            // A handler that is registered but not connected stays in the map, and no teardown
            // call is made on it.
            if (connectedDevice.isConnected() && Intrinsics.areEqual(connectedDevice.getDeviceName(), deviceName)) {

                connectedDevice.disconnect();
                connectedDevice.stopTransmission();
                connectedDevice.close();

                // Removes by the requested name key, which equals the handler's own name here.
                devices.remove(deviceName);
            }
        }
    }

    @Override
    public void sendHexData(String deviceName, String data) {

        Intrinsics.checkParameterIsNotNull(deviceName, "deviceName");
        Intrinsics.checkParameterIsNotNull(data, "data");
        // A name with no registered handler makes the call do nothing.
        Device connectedDevice = devices.get(deviceName);

        if (connectedDevice != null) {

            // Every two hex characters make one byte
            byte[] byteData = new byte[data.length() / 2];

            // Integer division drops an odd trailing character, so "0A1" sends the single byte
            // 0x0A.
            for (int i = 0; i < data.length() / 2; ++i) {

                int start = i * 2;
                String hexByte = data.substring(start, start + 2);
                Intrinsics.checkExpressionValueIsNotNull(hexByte, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");
                // A pair such as "FF" parses to 255 and the byte cast stores -1; a pair that is
                // not hex throws NumberFormatException and nothing is written.
                byteData[i] = (byte) Integer.parseInt(hexByte, 16);
            }

            connectedDevice.write(byteData);
        }
    }

    @Override
    public void sendData(String deviceName, byte[] byteData) {

        Intrinsics.checkParameterIsNotNull(deviceName, "deviceName");
        Intrinsics.checkParameterIsNotNull(byteData, "data");
        Device connectedDevice = devices.get(deviceName);

        if (connectedDevice != null) {
            connectedDevice.write(byteData);
        }
    }

    @Override
    public void setObserver(MessageObserver responseMessageObserver) {

        Intrinsics.checkParameterIsNotNull(responseMessageObserver, "responseMessageObserver");
        responseObserver = responseMessageObserver;

        // Every registered handler gets a new ManagerObserver, which reads responseObserver when
        // each message arrives, not when it is attached.
        for (Device connectedDevice : devices.values()) {
            Intrinsics.checkExpressionValueIsNotNull(connectedDevice, "connectedDevice");
            connectedDevice.setObserver(new ManagerObserver(this));
        }

    }

    @Override
    public List<String> getConnectedDevices() {

        // Holds only names whose handler reports connected, in HashMap iteration order.
        ArrayList res = new ArrayList();

        for (String key : devices.keySet()) {

            Device device = devices.get(key);
            if (device != null && device.isConnected()) {
                res.add(key);
            }
        }

        return res;
    }

    @Override
    public void disconnectAll() {

        for (Device device : devices.values()) {

            // Each handler stops transmission and is closed; disconnect is not called on it here.
            device.stopTransmission();
            device.close();
        }

        // The map is cleared only after the loop, so the loop never iterates over a map that is
        // changing.
        devices.clear();
    }

    @Override
    public void reset() {
        disconnectAll();
        // Cleared after disconnectAll, so any message that arrives later finds no observer in
        // ManagerObserver and is dropped.
        responseObserver = null;
    }

    /**
     * Creates the handler for the named device, starts its GATT connection and registers it.
     */
    public static final void createNewConnection(BluetoothDeviceManager manager, String deviceName, String deviceAddress) {

        Frame frame = null;

        Log.d("DEBUG", "createNewConnection");

        // Frame format by device type ordinal
        switch (DeviceType.companion.fromDeviceName(deviceName).ordinal()) {
            // Both switches read the same type ordinal, so each case here needs a matching case in
            // the parser switch below, or the device is logged as unknown.
            case 0:
                frame = new ChunkFrameAssembler();
                break;
            case 1:
                frame = new ByteBuffer();
                break;
            case 2:
                frame = new NullFrameAssembler();
                break;
            case 5:
                frame = new PatternFrameAssembler();
                break;
            case 6:
                frame = new TrackBuffer();
                break;
            case 7:
                frame = new HeightBuffer();
                break;
        }

        MessageParser parser = null;

        // Message parser by device type ordinal
        switch (DeviceType.companion.fromDeviceName(deviceName).ordinal()) {
            // Ordinals 3 and 4, and any ordinal not listed, leave the parser null, just as the
            // frame switch leaves the frame null.
            case 0:
                parser = new PeripheryParser(DeviceRegistry.measureCalculator);
                break;
            case 1:
                parser = new CommandMessageParser();
                break;
            case 2:
                parser = new StubMeasureParser();
                break;
            case 5:
                parser = new PatternMessageParser();
                break;
            case 6:
                parser = new TrackMessageParser();
                break;
            case 7:
                parser = new AttrMessageParser();
                break;
        }

        if (frame != null && parser != null) {

            BluetoothGattHandler connectedDevice = new BluetoothGattHandler(manager.context, deviceName, deviceAddress, frame, parser);
            connectedDevice.setObserver(new ManagerObserver(manager));
            // Any handler found connected is disconnected before a new GATT connection is opened.
            if (connectedDevice.connected) {

                Log.d("DEBUG", "connectToNewDevice disconnect");
                connectedDevice.disconnect();
            }

            connectedDevice.deviceName = deviceName;
            connectedDevice.deviceMacAddress = deviceAddress;
            // The adapter is created lazily and shared through the handler; getRemoteDevice throws
            // IllegalArgumentException for a malformed MAC address.
            BluetoothAdapter bluetoothAdapter = connectedDevice.bluetoothAdapterLazy.getValue();
            BluetoothDevice remoteDevice = bluetoothAdapter.getRemoteDevice(connectedDevice.deviceMacAddress);
            if (remoteDevice != null) {

                // autoConnect is true, so the system connects whenever the device comes into range
                // instead of failing when it is absent; TRANSPORT_LE forces a low energy link.
                BluetoothGatt gatt = remoteDevice.connectGatt(connectedDevice.context, true,
                        connectedDevice.gattCallback, BluetoothDevice.TRANSPORT_LE);

                if (gatt != null) {
                    connectedDevice.setGatt(gatt);
                    // The "1" state is reported only when connectGatt returned a GATT object.
                    connectedDevice.notifyConnectState("1");
                }
            }
            // The handler is registered even when the remote device or the GATT object was null.
            manager.devices.put(deviceName, connectedDevice);
        } else {

            Log.d("DEBUG", "Unknown device");
        }
    }
}
