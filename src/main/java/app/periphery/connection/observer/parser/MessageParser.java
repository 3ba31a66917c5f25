/*
 * Turns one complete frame of raw bytes into a message.
 */
package app.periphery.connection.observer.parser;

import app.periphery.message.PeripheryDeviceMessage;

public interface MessageParser {

    PeripheryDeviceMessage parse(byte[] byteArray);
}
