/*
 * Receives each parsed message pushed by a device connection.
 */
package app.periphery.connection.observer;

import app.periphery.message.PeripheryDeviceMessage;

public interface MessageObserver {

    void onMessage(PeripheryDeviceMessage message);
}
