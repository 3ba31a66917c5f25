package app.measure.task;

/**
 * Message ids grouped by kind; kontrolIds is the only group with two ids.
 */
public final class MeasureCodes {
    public static final String[] widthIds = {"1001"};
    public static final String[] pairIds = {"1012"};
    public static final String[] ordinataIds = {"1010"};
    public static final String[] kontrolIds = {"1003", "1004"};
}
