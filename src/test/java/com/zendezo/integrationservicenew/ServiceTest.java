/*
 * Robolectric tests of the Bluetooth integration service, each driving it through its own
 * ServiceRig. Binder calls by transaction code, adapter-state broadcasts and simulated GATT events
 * go in, and the tests check the manager's device map, connected list, listener values, write
 * buffers and shared preferences. From the tests, the codes are: 1 disconnect all, 2 verification
 * code, 3 connect, 4 disconnect one, 5 list devices, 6 send hex or save a MAC, 7 send bytes, 8 and
 * 9 add and remove a listener. Broadcasts and connections are handled on the main looper, so the
 * tests idle it before asserting.
 */
package com.zendezo.integrationservicenew;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import app.ble.BluetoothGattHandler;
import app.bluetooth.BluetoothUtils;
import app.device.DeviceType;
import kotlin.collections.CollectionsKt;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

    /**
     * Devices are looked up by this full name, while preferences keys take the part before the
     * space, NEVA-1, as aMacIsSavedAndNotSent shows.
     */
    static final String NEVA = "NEVA-1 7";
    static final String MAC = "AA:BB:CC:DD:EE:01";

    /**
     * JUnit makes a fresh instance for every test, so this field initializer gives each test its
     * own rig and service with no state carried over.
     */
    final ServiceRig rig = new ServiceRig();

    @Test
    public void bluetoothTurningOffDropsEveryDeviceUntilUnbind() {
        assertSame(rig.service.getResponseObserver(), rig.manager().responseObserver);
        rig.connect(NEVA, MAC);

        // STATE_TURNING_OFF alone must leave the device connected; only STATE_OFF below clears
        // both the connected list and the devices map, and the looper must be idled before either
        // shows.
        rig.service.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_OFF));
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of(NEVA), rig.manager().getConnectedDevices());
        rig.service.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        shadowOf(getMainLooper()).idle();
        assertTrue(rig.manager().getConnectedDevices().isEmpty());
        assertTrue(rig.manager().devices.isEmpty());

        // Unbinding clears the response observer that was set on bind and unregisters the state
        // receiver from the application.
        rig.service.onUnbind(rig.intent);
        assertNull(rig.manager().responseObserver);
        assertTrue(shadowOf(rig.service.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(r -> r.getBroadcastReceiver() == rig.service.getStateReceiver()));
    }

    @Test
    public void everyRegisteredListenerGetsMessagesUntilRemoved() {
        ServiceRig.Listener second = new ServiceRig.Listener();
        // Code 8 registers a second listener before connecting, so it sees the same "1", "2"
        // sequence under "3002" as the rig's own listener.
        rig.call(8, second);
        BluetoothGattHandler device = rig.connect(NEVA, MAC);
        assertEquals(List.of("1", "2"), second.values(NEVA, "3002"));

        // Code 9 removes it, so the disconnect's "0" reaches only rig.listener while the removed
        // listener keeps its earlier values.
        rig.call(9, second);
        shadowOf(device.getGatt().getDevice()).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        assertEquals(List.of("1", "2"), second.values(NEVA, "3002"));
        assertEquals(List.of("1", "2", "0"), rig.listener.values(NEVA, "3002"));
    }

    @Test
    public void connectReportsEachStateAndSpacesConnections() {
        BluetoothGattHandler first = rig.connect(NEVA, MAC);
        assertEquals(List.of("1", "2"), rig.listener.values(NEVA, "3002"));
        assertEquals(List.of(NEVA), rig.manager().getConnectedDevices());

        // Code 3 accepts the second device at once and returns 1, but the connection is delayed: a
        // plain idle leaves it out of the map, and three seconds of looper time bring it in, with
        // only "1" reported so far.
        assertEquals(1, rig.call(3, "MGA 1", "AA:BB:CC:DD:EE:02").readInt());
        shadowOf(getMainLooper()).idle();
        assertFalse(rig.manager().devices.containsKey("MGA 1"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(rig.manager().devices.containsKey("MGA 1"));
        assertEquals(List.of("1"), rig.listener.values("MGA 1", "3002"));

        shadowOf(first.getGatt().getDevice()).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        assertEquals(List.of("1", "2", "0"), rig.listener.values(NEVA, "3002"));
        assertFalse(first.isConnected());
    }

    @Test
    public void connectWithAnEmptyFieldIsRefused() {
        // Code 3 returns 0 for an empty name or an empty MAC, and ten seconds of looper time show
        // that no delayed connect was queued either.
        assertEquals(0, rig.call(3, "", MAC).readInt());
        assertEquals(0, rig.call(3, NEVA, "").readInt());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(rig.manager().devices.isEmpty());
    }

    @Test
    public void deviceNamesPickTheirType() {
        // Names map by prefix: NEVA-M and NEVA-G pick their own types, while other NEVA forms, PIP
        // and an unknown name all give NEVA.
        assertEquals(DeviceType.NEVA, DeviceType.companion.fromDeviceName("NEVA-KI 3"));
        assertEquals(DeviceType.NEVA, DeviceType.companion.fromDeviceName("NEVA2 1"));
        assertEquals(DeviceType.NEVA, DeviceType.companion.fromDeviceName("PIP 1"));
        assertEquals(DeviceType.MANUAL_WEAR, DeviceType.companion.fromDeviceName("IZNOS 1"));
        assertEquals(DeviceType.NEVA_M, DeviceType.companion.fromDeviceName("NEVA-M 2"));
        assertEquals(DeviceType.GABARIT_PL, DeviceType.companion.fromDeviceName("NEVA-G 5"));
        assertEquals(DeviceType.KRIV_RELS, DeviceType.companion.fromDeviceName("OHTA 4"));
        assertEquals(DeviceType.NEVA, DeviceType.companion.fromDeviceName("Unknown"));
    }

    /**
     * Byte i holds i, so a chunk copied from the wrong offset fails the array comparison.
     */
    static byte[] bytes(int count) {
        byte[] data = new byte[count];
        for (int i = 0; i < count; i++)
            data[i] = (byte) i;
        return data;
    }

    /**
     * The handler's write buffer keeps every byte sent across calls, as the {1, 2} result in
     * dataSentBeforeNotificationsAreOnWaitsForThem shows.
     */
    static byte[] written(BluetoothGattHandler handler) {
        return CollectionsKt.toByteArray(handler.getWriteBuffer());
    }

    /** A connected device whose Bluetooth stack reports no write by itself: the test answers each. */
    BluetoothGattHandler deviceAnsweredByHand() {
        BluetoothGattHandler device = rig.connect(NEVA, MAC);
        // The empty callback displaces the handler's own callback on the shadow, so
        // onCharacteristicWrite reaches device.gattCallback only when a test calls it.
        shadowOf(device.getGatt()).setGattCallback(new BluetoothGattCallback() { });
        return device;
    }

    @Test
    public void dataIsWrittenInChunksOneAtATime() {
        BluetoothGattHandler device = deviceAnsweredByHand();
        BluetoothGatt gatt = device.getGatt();
        BluetoothGattCharacteristic write = ServiceRig.characteristic(device, ServiceRig.WRITE);
        // The 45 bytes go out as chunks of 20, 20 and 5, and each chunk is written only after the
        // previous one is acknowledged.
        byte[] data = bytes(45);

        rig.call(7, NEVA, data);
        assertArrayEquals(Arrays.copyOfRange(data, 0, 20), write.getValue());
        device.gattCallback.onCharacteristicWrite(gatt, write, BluetoothGatt.GATT_SUCCESS);
        assertArrayEquals(Arrays.copyOfRange(data, 20, 40), write.getValue());
        device.gattCallback.onCharacteristicWrite(gatt, write, BluetoothGatt.GATT_SUCCESS);
        assertArrayEquals(Arrays.copyOfRange(data, 40, 45), write.getValue());
        device.gattCallback.onCharacteristicWrite(gatt, write, BluetoothGatt.GATT_SUCCESS);

        assertArrayEquals(data, written(device));
        // Three acknowledgements give two progress values, 2/3 × 100 and 100.0; they are compared
        // as strings, so each must match String.valueOf of the double exactly.
        assertEquals(List.of(String.valueOf(2 / 3.0 * 100.0), "100.0"), rig.listener.values(NEVA, "3007"));
        assertFalse(device.getWriting());
    }

    @Test
    public void aChunkRefusedWithStatus133IsSentAgain() {
        BluetoothGattHandler device = deviceAnsweredByHand();
        BluetoothGatt gatt = device.getGatt();
        byte[] data = bytes(30);
        rig.call(7, NEVA, data);

        // Putting the handler's callback back lets the shadow answer the resend and the remaining
        // chunks by itself; the buffer then holds the 30 bytes exactly once, so the refused chunk
        // is not counted twice.
        shadowOf(gatt).setGattCallback(device.gattCallback);
        device.gattCallback.onCharacteristicWrite(gatt, ServiceRig.characteristic(device, ServiceRig.WRITE), 133);
        assertArrayEquals(data, written(device));
    }

    @Test
    public void dataSentBeforeNotificationsAreOnWaitsForThem() {
        // Calling code 3 directly, not rig.connect, leaves the device before notifications are on,
        // so the first write must wait in the handler.
        assertEquals(1, rig.call(3, NEVA, MAC).readInt());
        shadowOf(getMainLooper()).idle();
        BluetoothGattHandler device = (BluetoothGattHandler) rig.manager().devices.get(NEVA);
        rig.call(7, NEVA, new byte[]{1});

        // Once ServiceRig.accept has run, the queued byte is written, and a later write appends
        // directly.
        ServiceRig.accept(device);
        assertArrayEquals(new byte[]{1}, written(device));
        rig.call(7, NEVA, new byte[]{2});
        assertArrayEquals(new byte[]{1, 2}, written(device));
    }

    @Test
    public void hexTextIsSentAsBytes() {
        BluetoothGattHandler device = rig.connect(NEVA, MAC);
        // Code 6 parses "0A0BFF" into three bytes, and FF becomes -1 as a signed byte.
        rig.call(6, NEVA, "0A0BFF");
        assertArrayEquals(new byte[]{0x0A, 0x0B, (byte) 0xFF}, written(device));

        // A name that only shares the NEVA-1 prefix matches no connected device, so neither code 7
        // nor code 6 adds anything to the buffer.
        rig.call(7, "NEVA-1 unknown", new byte[]{1});
        rig.call(6, "NEVA-1 unknown", "01");
        assertArrayEquals(new byte[]{0x0A, 0x0B, (byte) 0xFF}, written(device));
    }

    @Test
    public void aMacIsSavedAndNotSent() {
        BluetoothGattHandler device = rig.connect(NEVA, MAC);
        // MAC-shaped text with colons or dots is stored under prefix+NAME and prefix+MAC keys,
        // with the full device name as the NAME value, and nothing goes to the device. The MGA 1
        // call leaves no key, since the store holds exactly four entries.
        rig.call(6, NEVA, "AA:BB:CC:DD:EE:FF");
        rig.call(6, "NEVA-KI 3", "0011.2233.4455");
        rig.call(6, "MGA 1", "11-22-33-44-55-66");

        SharedPreferences preferences = rig.service.getSharedPreferences("IntegrationServiceImpl", Context.MODE_PRIVATE);
        assertEquals(NEVA, preferences.getString("NEVA-1NAME", null));
        assertEquals("AA:BB:CC:DD:EE:FF", preferences.getString("NEVA-1MAC", null));
        assertEquals("NEVA-KI 3", preferences.getString("NEVA-KINAME", null));
        assertEquals("0011.2233.4455", preferences.getString("NEVA-KIMAC", null));
        assertEquals(4, preferences.getAll().size());
        assertEquals(0, written(device).length);
    }

    @Test
    public void disconnectOneOrAll() {
        BluetoothGatt neva = rig.connect(NEVA, MAC).getGatt();
        // Three seconds of looper time let the delayed second connection be made, as
        // connectReportsEachStateAndSpacesConnections requires.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        BluetoothGatt other = rig.connect("OHTA 4", "AA:BB:CC:DD:EE:02").getGatt();

        // Code 4 closes only the named device's GATT, and code 1 then closes the rest and empties
        // the map.
        rig.call(4, NEVA);
        assertTrue(shadowOf(neva).isClosed());
        assertFalse(shadowOf(other).isClosed());
        assertEquals(List.of("OHTA 4"), rig.manager().getConnectedDevices());

        rig.call(1);
        assertTrue(rig.manager().getConnectedDevices().isEmpty());
        assertTrue(shadowOf(other).isClosed());
        assertTrue(rig.manager().devices.isEmpty());
    }

    @Test
    public void listsTheConnectedDevicesTheServiceHolds() {
        rig.connect(NEVA, MAC);
        BluetoothManager bluetooth = rig.service.getSystemService(BluetoothManager.class);
        BluetoothDevice held = bluetooth.getAdapter().getRemoteDevice(MAC);
        shadowOf(held).setName(NEVA);
        BluetoothDevice stranger = bluetooth.getAdapter().getRemoteDevice("AA:BB:CC:DD:EE:09");
        shadowOf(stranger).setName("Headset");
        // The system reports both devices as GATT-connected, but code 5 returns only the one the
        // service holds and filters out the stranger.
        shadowOf(bluetooth).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, held);
        shadowOf(bluetooth).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, stranger);

        List<BluetoothDevice> devices = rig.call(5).createTypedArrayList(BluetoothDevice.CREATOR);
        assertEquals(1, devices.size());
        assertEquals(MAC, devices.get(0).getAddress());
    }

    @Test
    public void verificationCodeIsTheDigestOfTheServiceUuids() throws Exception {
        // Code 2 replies with the lowercase hex SHA-256 of the service UUIDs, joined in order with
        // no separator: 64 characters for 32 bytes.
        Parcel reply = rig.call(2);
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest(String.join("", BluetoothUtils.SERVICE_UUIDS).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest)
            hex.append(String.format("%02x", b));
        assertEquals(hex.toString(), reply.readString());
    }
}
