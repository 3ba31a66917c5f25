/*
 * Device parameters, each keeping a numeric code and a short label; the third argument is passed
 * but not stored.
 */
package app.protocol.keys;

public enum DeviceParam {
    POWER(3005L, "Zar", "Заряд"),
    POWER_VALUE(3105L, "z", "Заряд"),
    VERIFICATION_CODE(3006, "verificationCode", "Идентификационный код"),
    PROGRESS(3007, "Percent", "Прогрес");

    public final long code;
    public final String label;

    DeviceParam(long code, String label, String title) {
        this.code = code;
        this.label = label;
    }
}
