/*
 * Connection, data sending and observer operations offered per device name, plus bulk teardown and
 * a listing of connected device names.
 */
package app.ble;

import app.periphery.connection.observer.MessageObserver;

import java.util.List;

public interface DeviceManager {

    void connect(String deviceName, String deviceMacAddress);

    void disconnect(String deviceName);

    void sendHexData(String deviceName, String hexData);

    void sendData(String deviceName, byte[] data);

    void setObserver(MessageObserver responseMessageObserver);

    void disconnectAll();

    void reset();

    List<String> getConnectedDevices();

}
