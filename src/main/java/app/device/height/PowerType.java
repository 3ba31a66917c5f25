/*
 * Defines charge-related value kinds with numeric codes 200003 and 200004 and their text tokens.
 */
package app.device.height;

public enum PowerType {
    POWER(200003, "Zar", "Заряд"),
    POWER_VALUE(200004, "z", "Заряд");

    public final long code;
    public final String payload;

    PowerType(long code, String payload, String description) {
        this.code = code;
        this.payload = payload;
    }
}
