package app.protocol;

/**
 * Параметры устройства
 * @param code - числовой код
 * @param key - строковое обозначение
 * @param description - описание которое дает понять что это
 */

public enum DeviceProperty {
    /**
     * Имя устройства
     */
    DEVICE_NAME(3001, "deviceName", "Имя устройства"),
    /**
     * Состояние подключения
     */
    CONNECT_STATE(3002, "connectState", "Подключение к устройству.");

    public final long code;
    public final String key;

    /**
     * The string is kept as key, not label as in the other enums; the description is not stored.
     */
    DeviceProperty(long code, String key, String description) {
        this.code = code;
        this.key = key;
    }
}
