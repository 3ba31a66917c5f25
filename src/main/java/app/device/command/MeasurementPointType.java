/*
 * Enumerates the kinds of measurement point, pairing each numeric code with the short text token
 * that identifies it.
 */
package app.device.command;

/**
 * Типы точек измерения
 */
public enum MeasurementPointType {
    MEASUREMENT_POINT_LEFT(10001, "IzL", "Высота провода (левый датчик)"),
    MEASUREMENT_POINT_RIGHT(10002, "IzR", "Высота провода (правый датчик)"),
    MEASUREMENT_SPAN_TIME(10003, "IzN", "Высота провода в пролёте"),
    MEASUREMENT_SPAN_DISTANCE(10004, "IzD", "Высота провода в пролёте");

    public final long code;
    /**
     * Token used for the point, for example "IzL" for the left sensor reading.
     */
    public final String payload;

    MeasurementPointType(long code, String payload, String description) {
        this.code = code;
        this.payload = payload;
    }
}
