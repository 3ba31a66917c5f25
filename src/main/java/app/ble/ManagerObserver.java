/*
 * Forwards each message from a device handler to whatever response observer the manager holds at
 * that moment, so one instance serves any number of devices.
 */
package app.ble;

import app.periphery.connection.observer.MessageObserver;
import app.periphery.message.PeripheryDeviceMessage;

import kotlin.jvm.internal.Intrinsics;

public final class ManagerObserver implements MessageObserver {
    public final BluetoothDeviceManager manager;

    public ManagerObserver(BluetoothDeviceManager manager) {
        this.manager = manager;
    }

    @Override
    public void onMessage(PeripheryDeviceMessage peripheryDeviceMessage) {

        Intrinsics.checkParameterIsNotNull(peripheryDeviceMessage, "peripheryDeviceMessage");
        // The field is read on every message, so observers swapped through setObserver or cleared
        // by reset take effect at once.
        MessageObserver responseObserver = manager.responseObserver;
        if (responseObserver != null) {
            responseObserver.onMessage(peripheryDeviceMessage);
        }
    }
}
