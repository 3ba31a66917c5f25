/*
 * Drives IntegrationServiceImpl in process: it builds and binds the service, registers a Listener
 * binder through a raw transaction, and asks the service to connect devices by name. Robolectric's
 * Bluetooth shadows then play the device. connect adds a simulated GATT service and connection,
 * and notify hands text to the handler's GATT callback as a notification. Everything the service
 * sends comes back through Listener, grouped by device name. The constructor registers the
 * listener before any test can connect a device.
 */
package com.zendezo.integrationservicenew;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import org.robolectric.Robolectric;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import app.ble.BluetoothDeviceManager;
import app.ble.BluetoothGattHandler;
import app.periphery.message.PeripheryDeviceMessage;

/**
 * A client app bound to IntegrationServiceImpl, and the measuring devices it connects, played by
 * Robolectric's Bluetooth shadows.
 */
class ServiceRig {
    /**
     * SERVICE holds NOTIFY and WRITE; CONFIG is a descriptor on NOTIFY only.
     */
    static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    static final UUID NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    static final UUID WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    static final UUID CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    final Intent intent;
    final IntegrationServiceImpl service;
    final IBinder binder;
    final Listener listener = new Listener();

    ServiceRig() {
        service = Robolectric.buildService(IntegrationServiceImpl.class).create().get();
        intent = new Intent(service, IntegrationServiceImpl.class);
        // onBind returns the binder that every call goes through.
        binder = service.onBind(intent);
        // Passes the Listener binder with code 8; the messages the tests read later arrive through
        // it.
        call(8, listener);
    }

    /** The client's own PeripheryListener binder: it keeps every message it is sent. */
    static class Listener extends Binder {
        final List<PeripheryDeviceMessage> messages = new ArrayList<>();

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // Throws when the parcel's interface token differs, so only calls on that observer
            // interface are accepted.
            data.enforceInterface("com.zendezo.integrationservicenew.PeripheryMessageObserver");
            // Code 1 with a nonzero marker carries a message; other codes and null markers are
            // acknowledged and ignored.
            if (code == 1 && data.readInt() != 0)
                messages.add(PeripheryDeviceMessage.CREATOR.createFromParcel(data));
            return true;
        }

        /** The messages a device sent, unwrapped from their 3001 (device name) envelope. */
        List<PeripheryDeviceMessage> from(String deviceName) {
            List<PeripheryDeviceMessage> inner = new ArrayList<>();
            for (PeripheryDeviceMessage message : messages) {
                // Every message must be a 3001 envelope; anything else fails the test.
                assertEquals("3001", message.attribute);
                if (deviceName.equals(message.value))
                    inner.addAll(message.internalMessageList);
            }
            return inner;
        }

        List<String> values(String deviceName, String attribute) {
            List<String> values = new ArrayList<>();
            for (PeripheryDeviceMessage message : from(deviceName))
                if (attribute.equals(message.attribute))
                    values.add(message.value);
            return values;
        }

        PeripheryDeviceMessage last(String deviceName) {
            List<PeripheryDeviceMessage> inner = from(deviceName);
            // Throws if the device has sent nothing yet.
            return inner.get(inner.size() - 1);
        }
    }

    /** One Binder call as IntegrationService reads it; the reply is read past its exception header. */
    Parcel call(int code, Object... args) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // The token names the interface the service checks.
        data.writeInterfaceToken("com.zendezo.integrationservicenew.IntegrationService");
        // Arguments are written in order, as String, byte array or binder; any other type fails
        // the cast.
        for (Object arg : args) {
            if (arg instanceof String)
                data.writeString((String) arg);
            else if (arg instanceof byte[])
                data.writeByteArray((byte[]) arg);
            else
                data.writeStrongBinder((IBinder) arg);
        }
        try {
            assertTrue(binder.transact(code, data, reply, 0));
            // Rethrows an exception the service reported, leaving the reply at its return value;
            // any failure becomes an AssertionError.
            reply.readException();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return reply;
    }

    BluetoothDeviceManager manager() {
        return (BluetoothDeviceManager) service.getDeviceManager();
    }

    /** Asks for a connection (code 3) and lets the device accept it, up to notifications. */
    BluetoothGattHandler connect(String name, String mac) {
        // The reply must be 1; idling runs posted work before the handler is looked up in devices
        // by name.
        assertEquals(1, call(3, name, mac).readInt());
        shadowOf(getMainLooper()).idle();
        return accept((BluetoothGattHandler) manager().devices.get(name));
    }

    /** The device accepts the connection, up to notifications. */
    static BluetoothGattHandler accept(BluetoothGattHandler handler) {
        // The service is added before the connection change, so discovery after connecting can
        // find it.
        shadowOf(handler.getGatt()).addDiscoverableService(gattService());
        shadowOf(handler.getGatt().getDevice()).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        // Connection completes through callbacks on the main looper, so await runs it until the
        // handler reports connected.
        await(handler::isConnected);
        return handler;
    }

    static BluetoothGattService gattService() {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY, 18, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE, 24, BluetoothGattCharacteristic.PERMISSION_WRITE));
        return service;
    }

    static BluetoothGattCharacteristic characteristic(BluetoothGattHandler handler, UUID uuid) {
        return handler.getGatt().getService(SERVICE).getCharacteristic(uuid);
    }

    /** The device sends text as one notification. */
    static void notify(BluetoothGattHandler handler, String text) {
        BluetoothGattCharacteristic notify = characteristic(handler, NOTIFY);
        // The value is set as UTF-8 bytes and the handler's own callback is called directly, in
        // place of a notification from the stack.
        notify.setValue(text.getBytes(StandardCharsets.UTF_8));
        shadowOf(handler.getGatt()).getGattCallback().onCharacteristicChanged(handler.getGatt(), notify);
    }

    /** Runs the main looper until the condition holds, as work from other threads arrives. */
    static void await(BooleanSupplier condition) {
        // At most 500 rounds of idling plus a 10 ms sleep, about 5 seconds, before the final
        // assertion fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
