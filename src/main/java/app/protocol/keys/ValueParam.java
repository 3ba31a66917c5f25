/*
 * Value parameters with codes 60001 to 60003, whose labels are one-letter prefixes ending in a
 * colon.
 */
package app.protocol.keys;

public enum ValueParam {
    WIDTH_VALUE(60001, "w:", "Ширина"),
    ELEVATION_VALUE(60002, "e:", "Возвышение"),
    HEIGHT_VALUE(60003, "h:", "Высота");

    public final long code;
    public final String label;

    ValueParam(long code, String label, String title) {
        this.code = code;
        this.label = label;
    }
}
