/*
 * State parameters for the device name and connection state, each keeping a code and a label.
 */
package app.protocol.keys;

public enum StateParam {
    DEVICE_NAME(3001, "deviceName", "Имя устройства"),
    CONNECT_STATE(3002, "connectState", "Подключение к устройству.");

    public final long code;
    public final String label;

    StateParam(long code, String label, String title) {
        this.code = code;
        this.label = label;
    }
}
