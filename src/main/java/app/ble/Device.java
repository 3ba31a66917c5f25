/*
 * Operations the manager uses on each device handler: writing bytes, observer setup, connection
 * state and teardown.
 */
package app.ble;

import app.periphery.connection.observer.MessageObserver;

public interface Device {

    String getDeviceName();

    void setObserver(MessageObserver responseMessageObserver);

    void write(byte[] msg);

    void disconnect();

    void close();

    void stopTransmission();

    boolean isConnected();

}
