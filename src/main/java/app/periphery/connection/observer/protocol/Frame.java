package app.periphery.connection.observer.protocol;

/**
 * Framing used for one device type; chosen per device in createNewConnection.
 */
public interface Frame {

    boolean validate(byte[] frame);

    byte[] encode();
}
