package app.measure.task;

/**
 * Message ids grouped by kind; statusIds is the only group with two ids.
 */
public final class MeasureCodes {
    public static final String[] connectIds = {"1001"};
    public static final String[] pairIds = {"1012"};
    public static final String[] resultIds = {"1010"};
    public static final String[] statusIds = {"1003", "1004"};
}
